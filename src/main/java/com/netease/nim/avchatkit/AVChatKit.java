package com.netease.nim.avchatkit;

import android.content.Context;

/**
 * Entry of the call kit: keeps the application context.
 */
public class AVChatKit {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
