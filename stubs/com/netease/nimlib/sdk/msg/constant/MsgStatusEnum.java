// Stand-in for the NetEase NIM SDK: MsgStatusEnum, the sending / reading state of a message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending,
    success,
    fail,
    unread,
    read
}
