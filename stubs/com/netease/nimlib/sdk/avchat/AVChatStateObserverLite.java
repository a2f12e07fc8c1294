// Stand-in for the NetEase NIM SDK: AVChatStateObserverLite, the progress of the running call.
package com.netease.nimlib.sdk.avchat;

public interface AVChatStateObserverLite {

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onCallEstablished();
}
