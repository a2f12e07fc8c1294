package com.netease.nim.avchatkit.interf;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * Adds video, pricing, rating and follow-status fields to the SDK UserInfo.
 */
public interface ICallUserInfo extends UserInfo {

    String getAvatar();

    String targetVideoBg();

    String targetVideoUrl();

    float getStarNumber();

    float getPrice();

    String getUserbgImage();

    int getUserType();

    int getOfficialStatus();

    int getAttentionStatus();

    String getAccount();

    String getUserId();

    String getName();

    int getAge();


}
