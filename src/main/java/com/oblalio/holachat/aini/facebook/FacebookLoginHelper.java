/*
 * Handles Facebook login through the Facebook SDK. logIn starts a login that asks only for the
 * public profile. setUpCallback creates a shared CallbackManager and registers a success handler
 * on the SDK LoginManager, and handleActivityResult passes the activity result into that manager.
 * setUpCallback must therefore run before the login result arrives, or the result is dropped. On
 * success, the user id is written to the FileStore cache and sent through LoginBroadcasts with
 * login type "5".
 */
package com.oblalio.holachat.aini.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.oblalio.holachat.aini.helper.LoginBroadcasts;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.util.FileStore;

import java.util.Arrays;

public class FacebookLoginHelper {

    /**
     * Package name of the Facebook Android app; it is public and not final, so any code can
     * reassign it.
     */
    public static String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * Static, so one manager is shared by every caller; each setUpCallback call replaces it, and
     * only the latest one receives forwarded results.
     */
    private static CallbackManager callbackManager;
    private static FacebookLoginHelper instance;
    /**
     * Filled only in onSuccess, from the SDK's current token; it stays null until a login has
     * succeeded.
     */
    private AccessToken accessToken;

    private FacebookLoginHelper() {
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two threads
     * that pass the first check together from both creating one.
     */
    public static FacebookLoginHelper getInstance() {
        if (instance == null) {
            synchronized (FacebookLoginHelper.class) {
                if (instance == null) {
                    instance = new FacebookLoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Facebook 登录
     */
    public void logIn(Activity mActivity) {
        // The result comes back through the activity's onActivityResult, so that activity must
        // call handleActivityResult or the registered callback never fires.
        LoginManager
                .getInstance()
                .logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));

    }

    public void setUpCallback(final Context context) {
        // A new manager is created on every call, so results must be passed to the one made by the
        // most recent call.
        callbackManager = CallbackManager.Factory.create();
        if (callbackManager != null) {
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            if (loginResult != null) {
                                // The token is read from the SDK's current-token state rather than
                                // from loginResult.
                                FacebookLoginHelper.this.accessToken = AccessToken.getCurrentAccessToken();
                                String userId = FacebookLoginHelper.this.accessToken.getUserId();
                                Profile.getCurrentProfile();
                                DensityUtil.dpToPx(90.0F);

                                // 配置用户信息
                                FileStore.writeCacheValue("com.oblalio.holachatFACEBOOK_USER_ID",
                                        userId);
                                LoginBroadcasts.sendLoginBroadcast(userId,
                                        "5");

                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException error) {
                        }
                    });
        }
    }

    /**
     * Does nothing if setUpCallback has never run, because callbackManager is still null.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
