package com.oblalio.holachat.home.event.bean;

/**
 * EventBus event for a changed online or profile setting: a code naming the setting, the user
 * it belongs to (or the new value) and an optional value.
 */
public class OnlineStatusEvent {

    private int code;
    private String userId;
    private String value;

    public OnlineStatusEvent(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public OnlineStatusEvent(int code, String userId, String value) {
        this.code = code;
        this.userId = userId;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public String getValue() {
        return value;
    }
}
