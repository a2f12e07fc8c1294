// Stand-in for the NetEase NIM SDK: AuthService. A login with an account and a token succeeds and
// records the account (there is no IM server to check the token); logout forgets it. The online
// status observers are told each change. kickOut is the stand-in's test entry, with no SDK counterpart.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.standin.DoneFuture;
import com.netease.nimlib.standin.NimState;

public class AuthService {

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            // 302: wrong account or token.
            setStatus(StatusCode.PWD_ERROR, null);
            return DoneFuture.failed(302);
        }
        setStatus(StatusCode.LOGINING, null);
        setStatus(StatusCode.LOGINED, info.getAccount());
        return DoneFuture.success(info);
    }

    public void logout() {
        setStatus(StatusCode.UNLOGIN, null);
    }

    /** Test entry: another device signs in to the account; this login ends with KICKOUT. */
    public static void kickOut() {
        setStatus(StatusCode.KICKOUT, null);
    }

    private static void setStatus(StatusCode status, String account) {
        NimState.account = account;
        NimState.status = status;
        NimState.tell(NIMClient.getService(AuthServiceObserver.class).statusObservers, status);
    }
}
