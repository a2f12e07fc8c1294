package com.oblalio.holachat.comm.util;

/**
 * Intent extra names of the picture picker results.
 */
public class SelectPicKeys {
    /** List of picked paths, as SelectPicActivity returns it. */
    public static final String selectPicPaths = "selectPicPaths";
}
