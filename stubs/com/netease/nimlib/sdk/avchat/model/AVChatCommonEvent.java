// Stand-in for the NetEase NIM SDK: AVChatCommonEvent, a notice about a call (e.g. the peer hung up).
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatCommonEvent {

    private final long chatId;
    private final AVChatEventType event;

    public AVChatCommonEvent(long chatId, String account, AVChatEventType event) {
        this.chatId = chatId;
        this.event = event;
    }

    public long getChatId() {
        return chatId;
    }

    public AVChatEventType getEvent() {
        return event;
    }
}
