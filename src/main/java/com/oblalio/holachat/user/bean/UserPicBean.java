package com.oblalio.holachat.user.bean;

import android.text.TextUtils;

import com.oblalio.holachat.comm.bean.UserInfoBean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One picture together with its owner's data. It is built from JSON, or filled through setters by
 * UserMsgBean.getUserPicBeans.
 */
public class UserPicBean implements Serializable{
	private String id;
	private String text;
	private String time;
	private String userId;
	private String picUrl;
	private String picWH;
	private int height,width;
	private String messageId;
	private String fansNum;
	private String likeNum;
	private String forwardNum;
	private int attentionStatus;
	private int likeStatus;
	private int forwardStatus;
	private UserInfoBean userInfo;
	public UserPicBean(){
		
	}
	public UserPicBean(JSONObject obj){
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
		this.picUrl=obj.optString("pic");
		// pic_wh is expected to hold a nested object. optString returns that object's JSON text,
		// which is parsed again for width and height.
		this.picWH=obj.optString("pic_wh");
		try{
			if(!TextUtils.isEmpty(picWH)){
				JSONObject wh=new JSONObject(picWH);
				// Missing width or height keys give 0.
				this.width=wh.optInt("width");
				this.height=wh.optInt("height");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The message id is read from pdm_uuid here, while UserMsgBean reads it from uuid.
		this.messageId=obj.optString("pdm_uuid");
		this.fansNum=obj.optString("fans_sum");
		this.likeNum=obj.optString("like_num");
		this.forwardNum=obj.optString("forward_num");
		this.attentionStatus=obj.optInt("attention_status", 0);
		this.likeStatus=obj.optInt("like_status", 0);
		this.forwardStatus=obj.optInt("forward_status", 0);
		JSONObject userInfoObj=obj.optJSONObject("user_info");
		// Always constructed, even when user_info is absent.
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
	public int getHeight() {
		return height;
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
	public String getPicUrl() {
		return picUrl;
	}
	public String getPicWH() {
		return picWH;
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
	public int getWidth() {
		return width;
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
	/**
	 * Setting width or height does not update picWH, so the two can disagree.
	 */
	public void setHeight(int height) {
		this.height = height;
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
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setPicWH(String picWH) {
		this.picWH = picWH;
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
	public void setWidth(int width) {
		this.width = width;
	}
	
}
