// Stand-in for the NetEase NIM SDK: CustomNotification, a custom (system) notification pushed by the
// app's server through NIM: who sent it and its content (the app's own JSON).
package com.netease.nimlib.sdk.msg.model;

public class CustomNotification {
    private String fromAccount;
    private String content;
    private long time;

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
