// Stand-in for the NetEase NIM SDK: StatusCode, the online status of the logged-in account.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINING,
    LOGINED,
    KICKOUT,
    PWD_ERROR
}
