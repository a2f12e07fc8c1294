// Stand-in for the NetEase NIM UI kit: NimUIKit, which keeps the application context the kit uses.
package com.netease.nim.uikit.api;

import android.content.Context;

public class NimUIKit {

    private static Context context;

    /** The context given to init, null before it. */
    public static Context getContext() {
        return context;
    }
}
