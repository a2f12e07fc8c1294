// Stand-in for Google Sign-In (play-services-auth): signs in only the account that a test
// (setSignInAccount) or the start command (-Dsignin.google.account=ID) names; otherwise the result
// fails with ApiException status 12501 (cancelled).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static final String EXTRA_EMAIL = "googleSignInEmail";
    static final String EXTRA_ID_TOKEN = "googleSignInIdToken";

    private static String signInAccount;

    private GoogleSignIn() {
    }

    /** Names the Google account id the next sign-ins return (null: sign-ins are cancelled). */
    public static synchronized void setSignInAccount(String accountId) {
        signInAccount = accountId;
    }

    static synchronized String namedAccount() {
        String account = signInAccount != null ? signInAccount : System.getProperty("signin.google.account");
        return account == null || account.trim().isEmpty() ? null : account.trim();
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * Reads the sign-in result: the account the sign-in intent carried (or, for a result without
     * one, the account named now). No result or no named account means cancelled.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.hasExtra(EXTRA_ACCOUNT) ? data.getStringExtra(EXTRA_ACCOUNT) : namedAccount();
        if (id == null) {
            return done(null, new ApiException(12501, "Sign in cancelled"));
        }
        return done(new GoogleSignInAccount(id, data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN)), null);
    }

    static <T> Task<T> done(final T result, final Exception error) {
        return new Task<T>() {
            @Override
            public T getResult() {
                if (error != null) throw new IllegalStateException(error);
                return result;
            }

            @Override
            @SuppressWarnings("unchecked")
            public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
                if (error != null && exceptionType.isInstance(error)) throw (X) error;
                return getResult();
            }
        };
    }
}
