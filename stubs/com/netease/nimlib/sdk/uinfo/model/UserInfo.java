// Stand-in for the NetEase NIM SDK: UserInfo, the profile an IM account shows.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface UserInfo extends Serializable {

    String getAccount();

    String getName();

    String getAvatar();
}
