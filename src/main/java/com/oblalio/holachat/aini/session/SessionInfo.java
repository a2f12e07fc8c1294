/*
 * A mutable holder for one session: the user id, the session key, and profile fields such as
 * avatar, nickname, phone, email and country. It does no validation, and every field is null until
 * its setter is called.
 */
package com.oblalio.holachat.aini.session;

/**
 * Fields are plain and unsynchronized, so an instance shared across threads needs outside
 * coordination.
 */
public class SessionInfo {

    private String userId;
    /**
     * Stored as given; the getter returns the same reference the setter received.
     */
    private String sessionKey;
    private String avatarUrl;
    private String nickname;
    private String phone;
    private String email;
    private String country;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCountry() {
        return country;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
