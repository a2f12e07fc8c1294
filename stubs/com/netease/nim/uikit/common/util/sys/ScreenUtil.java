// Stand-in for the NetEase NIM UI kit: ScreenUtil, the screen's size in pixels.
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;

public class ScreenUtil {

    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
}
