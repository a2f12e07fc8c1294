package com.oblalio.holachat.chat.bean;

import com.oblalio.holachat.comm.bean.UserInfoBean;

import java.io.Serializable;

/**
 * Chat settings for one other user. Implements Serializable, so every field type, UserInfoBean
 * included, must itself be serializable or writing an instance throws NotSerializableException.
 * The int status fields start at 0 when never set. The reason fields stay null until set.
 */
public class ChatSettingBean implements Serializable {

    private String otherUserId;
    private int callStatus;          //拨打状态
    private int imStatus;            //IM状态
    private int complainStatus;      //是否可以举报
    private String complainReasons;  //举报原因
    private int blacklistStatus;     //是否可以拉黑

    private String selectReason;  //选择的举报原因

    private UserInfoBean otherUserInfo;

    public int getBlacklistStatus() {
        return blacklistStatus;
    }

    public int getCallStatus() {
        return callStatus;
    }

    public String getComplainReasons() {
        return complainReasons;
    }

    public int getComplainStatus() {
        return complainStatus;
    }

    public int getImStatus() {
        return imStatus;
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public UserInfoBean getOtherUserInfo() {
        return otherUserInfo;
    }

    public String getSelectReason() {
        return selectReason;
    }

    public void setBlacklistStatus(int blacklistStatus) {
        this.blacklistStatus = blacklistStatus;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public void setComplainReasons(String complainReasons) {
        this.complainReasons = complainReasons;
    }

    public void setComplainStatus(int complainStatus) {
        this.complainStatus = complainStatus;
    }

    public void setImStatus(int imStatus) {
        this.imStatus = imStatus;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public void setOtherUserInfo(UserInfoBean otherUserInfo) {
        this.otherUserInfo = otherUserInfo;
    }

    public void setSelectReason(String selectReason) {
        this.selectReason = selectReason;
    }
}
