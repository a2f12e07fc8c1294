package com.netease.nim.avchatkit.interf;

public abstract class ICallUserInfoProvider {

    /**
     * Returns the call profile for the given account.
     */
    public abstract ICallUserInfo getUserInfo(String account);
}
