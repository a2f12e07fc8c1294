package com.netease.nim.avchatkit.common.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion from the system display metrics.
 */
public class ScreenUtil {

    public static int dip2px(float dipValue) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dipValue * metrics.density + 0.5f);
    }
}
