// Stand-in for the NetEase NIM SDK: AVChatEventType, the peer's answers during a call.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    CALLEE_ACK_AGREE,
    CALLEE_ACK_REJECT,
    PEER_HANG_UP
}
