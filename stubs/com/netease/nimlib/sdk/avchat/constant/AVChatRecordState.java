// Stand-in for the NetEase NIM SDK: AVChatRecordState, how a call ended, as written in its record message.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    Success,
    Missed,
    Rejected,
    Canceled
}
