// Stand-in for Google Sign-In (play-services-auth): the signed-in Google account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
