// Stand-in for the NetEase NIM SDK: AVChatNotifyOption, options sent with a call invitation.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {

    /** Free text handed to the callee with the invitation (AVChatData.getExtra). */
    public String extendMessage;
}
