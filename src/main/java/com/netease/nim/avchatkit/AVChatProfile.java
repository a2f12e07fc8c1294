package com.netease.nim.avchatkit;

/**
 * Whether a call is in progress, so a second call is not placed or received meanwhile.
 */
public class AVChatProfile {

    private static AVChatProfile instance;

    private boolean isAVChatting = false;

    public static synchronized AVChatProfile getInstance() {
        if (instance == null) {
            instance = new AVChatProfile();
        }
        return instance;
    }

    public boolean isAVChatting() {
        return isAVChatting;
    }

    public void setAVChatting(boolean chatting) {
        isAVChatting = chatting;
    }
}
