// Stand-in for the NetEase NIM UI kit: MoonUtil, which puts message text with emoji into a text
// view. Emoji here are Unicode characters, so the text is shown as it is.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class MoonUtil {

    public static void identifyRecentVHFaceExpressionAndTags(Context context, View textView, String value, int align, float scale) {
        if (textView instanceof TextView) ((TextView) textView).setText(value == null ? "" : value);
    }
}
