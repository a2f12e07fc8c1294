package com.netease.nim.avchatkit.interf;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public abstract class IUserInfoProvider {

    /**
     * Resolves the SDK user info for the given account.
     */
    public abstract UserInfo getUserInfo(String account);

    /**
     * Returns the name to show for the given account.
     */
    public abstract String getUserDisplayName(String account);
}
