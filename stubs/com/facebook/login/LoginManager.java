// Stand-in for the Facebook SDK (com.facebook.login): signs in only the account that a test
// (setSignInAccount) or the start command (-Dsignin.facebook.account=ID) names; else the login
// is cancelled. The outcome reaches the registered callback on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

public class LoginManager {
    private static LoginManager instance;
    private static String signInAccount;

    private LoginCallbackManager callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Names the Facebook user id the next logins sign in (null: logins are cancelled). */
    public static synchronized void setSignInAccount(String userId) {
        signInAccount = userId;
    }

    static synchronized String namedAccount() {
        String account = signInAccount != null ? signInAccount : System.getProperty("signin.facebook.account");
        return account == null || account.trim().isEmpty() ? null : account.trim();
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        callbackManager = (LoginCallbackManager) manager;
        callbackManager.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> callback = callbackManager == null ? null : callbackManager.callback;
                String account = namedAccount();
                if (account == null) {
                    if (callback != null) callback.onCancel();
                    return;
                }
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), "", account);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(account, null, null, null, account, null));
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token, new HashSet<>(permissions),
                            Collections.<String>emptySet()));
                }
            }
        });
    }

    /** CallbackManager of this stand-in: the login outcome is delivered directly, not by result. */
    public static class LoginCallbackManager implements CallbackManager {
        FacebookCallback<LoginResult> callback;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }
}
