package com.netease.nim.avchatkit.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.netease.nim.avchatkit.R;

public class OfficialUtil {
    //获取官方logo
    public static Drawable getOfficialLogoBitmap(Context context){

        Drawable drawable = AvChatVideoUtil.getDrawable(context,R.drawable.myofficial_icon);
        // A drawable has empty bounds until set. This sizes it to its minimum dimensions.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        return drawable;

    }
}
