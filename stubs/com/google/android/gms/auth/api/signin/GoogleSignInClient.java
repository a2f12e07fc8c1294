// Stand-in for Google Sign-In (play-services-auth): builds the sign-in intent and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;
    final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** The intent carries the account named at this moment (see GoogleSignIn.setSignInAccount). */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.setPackage(context.getPackageName());
        String account = GoogleSignIn.namedAccount();
        if (account != null) {
            intent.putExtra(GoogleSignIn.EXTRA_ACCOUNT, account);
            intent.putExtra(GoogleSignIn.EXTRA_EMAIL, options.requestEmail ? account + "@gmail.com" : null);
            intent.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, options.serverClientId == null ? null
                    : options.serverClientId + ":" + account);
        }
        return intent;
    }

    public Task<Void> signOut() {
        return GoogleSignIn.done(null, null);
    }
}
