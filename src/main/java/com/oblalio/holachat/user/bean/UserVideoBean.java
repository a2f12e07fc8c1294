package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.comm.bean.UserInfoBean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One video with its owner's data. It is built from a flat JSON object, or filled through setters
 * by UserMsgBean.getUserVideBean.
 */
public class UserVideoBean implements Serializable {
	private int attentionStatus;
	private String fansNum;
	private String id;
	private String likeNum;
	private int forwardStatus;
	private String forwardNum;
	private int likeStatus;
	private String messageId;
	private String text;
	private String time;
	private String userId;
	private UserInfoBean userInfo;
	private String videoBgUrl;
	private int videoTime;
	private String videoUrl;
	
	/**
	 * Used by UserMsgBean.getUserVideBean, which fills every field through setters.
	 */
	public UserVideoBean(){
		
	}
	public UserVideoBean(JSONObject obj){
		parse(obj);
	}
	/**
	 * A null object leaves every field at its default.
	 */
	private void parse(JSONObject obj){
		if(obj==null) return;
		this.id=obj.optString("id");
		this.text=obj.optString("text");
		this.time=obj.optString("time");
		this.userId=obj.optString("userid");
		// The message id comes from pdm_uuid, matching UserPicBean but not UserMsgBean.
		this.messageId=obj.optString("pdm_uuid");
		this.text=obj.optString("text");
		// Video keys are read from the top level here. UserMsgBean reads the same keys from a
		// nested video object, so the two expect different JSON shapes.
		this.videoUrl=obj.optString("video");
		this.videoBgUrl=obj.optString("video_background");
		this.fansNum=obj.optString("fans_sum");
		this.likeNum=obj.optString("like_num");
		// optInt without a default gives 0 when the key is missing or not numeric.
		this.videoTime=obj.optInt("video_time");
		this.forwardNum=obj.optString("forward_num");
		this.attentionStatus=obj.optInt("attention_status", 0);
		this.likeStatus=obj.optInt("like_status", 0);
		this.forwardStatus=obj.optInt("forward_status", 0);
		JSONObject userInfoObj=obj.optJSONObject("user_info");
		// Always constructed, even when user_info is absent and userInfoObj is null.
		this.userInfo=new UserInfoBean(userInfoObj);
	}
	public int getAttentionStatus() {
		return attentionStatus;
	}
	public String getFansNum() {
		return fansNum;
	}
	public String getForwardNum() {
		return forwardNum;
	}
	public int getForwardStatus() {
		return forwardStatus;
	}
	public String getId() {
		return id;
	}
	public String getLikeNum() {
		return likeNum;
	}
	public int getLikeStatus() {
		return likeStatus;
	}
	public String getMessageId() {
		return messageId;
	}
	public String getText() {
		return text;
	}
	public String getTime() {
		return time;
	}
	public String getUserId() {
		return userId;
	}
	public UserInfoBean getUserInfo() {
		return userInfo;
	}
	public String getVideoBgUrl() {
		return videoBgUrl;
	}
	public int getVideoTime() {
		return videoTime;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setAttentionStatus(int attentionStatus) {
		this.attentionStatus = attentionStatus;
	}
	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}
	public void setForwardNum(String forwardNum) {
		this.forwardNum = forwardNum;
	}
	public void setForwardStatus(int forwardStatus) {
		this.forwardStatus = forwardStatus;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}
	public void setLikeStatus(int likeStatus) {
		this.likeStatus = likeStatus;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}
	public void setVideoBgUrl(String videoBgUrl) {
		this.videoBgUrl = videoBgUrl;
	}
	public void setVideoTime(int videoTime) {
		this.videoTime = videoTime;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	
	
}
