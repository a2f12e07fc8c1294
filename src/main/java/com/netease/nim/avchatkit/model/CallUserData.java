package com.netease.nim.avchatkit.model;

import android.text.TextUtils;

import com.netease.nim.avchatkit.interf.ICallUserInfo;

/**
 * Mutable profile bean for the other party in a call. Every field starts at its Java default, so
 * unset numbers read 0 and unset strings read null, except the name.
 */
public class CallUserData implements ICallUserInfo {

    // 普通人
    public static final int USER_TYPE_NORMAL = 0;
    // 女主播
    public static final int USER_TYPE_CAMGIRL = 2;
    //港版 女主播
    public static final int USER_TYPE_HOLA_GAMGIRL = 7;
    //港版面试
    public static final int USER_TYPE_HOLA_INTERVIEW = 6;
    //港版技师
    public static final int USER_TYPE_HOLA_TECHNOLOGY = 8;
    private int age; // 年龄
    /**
     * Also holds the HOLA values 6, 7 and 8 declared above.
     */
    private int userType ;   //' 0=>普通人,2=>女主播',
    private String userbgImage ;  //' 普通头像 ',
    private String name ;  //' 名称 ',
    private String avatar ;  //' 高清头像 ',
    private float price;
    private String account;
    private String userId;
    private String targetVideoBg; //' 视频背景 ',
    private String targetVideoUrl; //' 视频地址 ',

    private String video_id; // 对方视频房间ID
    private String audio_id; // 对方语音房间ID
    private String videocall_uuid;//'对方视频通话交易号'
    private String audiocall_uuid;//'对方语音通话交易号'
    private float fixedPrice;//' 语音费用',
    private int officialStatus;
    /**
     * 1 means official, as tested by isOfficial.
     */
    private int attentionStatus;


    private float starNumber; // 星星数
    private String camera_status; // 不为空时显示禁止弹窗，并显示camera_tips

    private String camera_tips;//接口返回的提示

    public int getAge() {
        return age;
    }


    @Override
    public int getAttentionStatus() {
        return attentionStatus;
    }

    public float getPrice() {
        return price;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Null or empty means no camera restriction applies.
     */
    public String getCamera_status() {
        return camera_status;
    }

    public void setCamera_status(String camera_status) {
        this.camera_status = camera_status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getOfficialStatus() {
        return officialStatus;
    }

    /**
     * 是否为官方账号
     */
    public static boolean isOfficial(int officialStatus) {
        // Only status 1 counts as official. Any other value is false, including the default 0.
        return (officialStatus == 1) ? true : false;
    }

    /**
     * Both camgirl types count, 2 and the HOLA value 7. The HOLA interview type 6 and technician
     * type 8 do not.
     */
    public static boolean isCamgirl(int userType) {
        return userType == USER_TYPE_CAMGIRL || userType == USER_TYPE_HOLA_GAMGIRL;
    }


    public float getStarNumber() {
        return starNumber;
    }

    public String getName() {
        // A null or empty name becomes "", so callers never get null here.
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public String getUserbgImage() {
        return userbgImage;
    }

    public String getAvatar() {
        return avatar;
    }


    public int getUserType() {
        return userType;
    }

    /**
     * This returns the same field as getTargetVideoBg; this one satisfies the interface.
     */
    @Override
    public String targetVideoBg() {
        return targetVideoBg;
    }

    public String getTargetVideoBg() {
        return targetVideoBg;
    }

    /**
     * This returns the same field as getTargetVideoUrl; this one satisfies the interface.
     */
    @Override
    public String targetVideoUrl() {
        return targetVideoUrl;
    }

    public String getTargetVideoUrl() {
        return targetVideoUrl;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getAudio_id() {
        return audio_id;
    }

    public String getVideocall_uuid() {
        return videocall_uuid;
    }

    public String getAudiocall_uuid() {
        return audiocall_uuid;
    }

    public float getFixedPrice() {
        return fixedPrice;
    }

    public String getCamera_tips() {
        return camera_tips;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAttentionStatus(int attentionStatus) {
        this.attentionStatus = attentionStatus;
    }

    public void setOfficialStatus(int officialStatus) {
        this.officialStatus = officialStatus;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }


    public void setUserbgImage(String userbgImage) {
        this.userbgImage = userbgImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setTargetVideoBg(String targetVideoBg) {
        this.targetVideoBg = targetVideoBg;
    }

    public void setTargetVideoUrl(String targetVideoUrl) {
        this.targetVideoUrl = targetVideoUrl;
    }

    public void setStarNumber(float starNumber) {
        this.starNumber = starNumber;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setAudio_id(String audio_id) {
        this.audio_id = audio_id;
    }

    public void setVideocall_uuid(String videocall_uuid) {
        this.videocall_uuid = videocall_uuid;
    }

    public void setAudiocall_uuid(String audiocall_uuid) {
        this.audiocall_uuid = audiocall_uuid;
    }

    public void setFixedPrice(float fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public void setCamera_tips(String camera_tips) {
        this.camera_tips = camera_tips;
    }


}
