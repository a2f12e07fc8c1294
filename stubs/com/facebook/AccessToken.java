// Stand-in for the Facebook SDK (com.facebook): the access token of the signed-in account.
package com.facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String userId;

    public AccessToken(String accessToken, String applicationId, String userId) {
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
