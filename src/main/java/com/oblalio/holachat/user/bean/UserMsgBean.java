package com.oblalio.holachat.user.bean;

import android.text.TextUtils;

import com.oblalio.holachat.comm.bean.UserInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One feed message parsed from JSON. It can be split into one UserPicBean per picture, or into a
 * UserVideoBean that copies the shared fields.
 */
public class UserMsgBean implements Serializable {
	private int attentionStatus;
	private String fansNum;
	private String id;
	private String likeNum;
	private int likeStatus;
	private String messageId;
	private String picUrl;
	private String picWH;
	private String replyNum;
	private int replyStatus;
	private String text;
	private String time;
	private String userId;
	private UserInfoBean userInfo;
	private String videoBgUrl;
	private int videoTime;
	private String videoUrl;
	private int viewNum;
	private int forwardStatus;
	private String forwardNum;
	
	public UserMsgBean(){
		
	}
	public UserMsgBean(JSONObject obj){
		parse(obj);
	}
	/**
	 * A null object leaves every field at its default. Missing string keys become empty strings
	 * through optString, not null.
	 */
	private void parse(JSONObject obj){
		if(obj==null) return;	
		this.id=obj.optString("id");
		this.time=obj.optString("time");
		this.userId=obj.optString("userid");
		this.picUrl=obj.optString("pic");
		// When pic_wh is a JSON array, optString stores its JSON text, and getUserPicBeans parses
		// that text again.
		this.picWH=obj.optString("pic_wh");
		this.text=obj.optString("text");
		this.messageId=obj.optString("uuid");
		this.fansNum=obj.optString("fans_sum");
		this.likeNum=obj.optString("like_num");
		this.attentionStatus=obj.optInt("attention_status", 0);
		this.likeStatus=obj.optInt("like_status", 0);
		this.replyNum=obj.optString("reply_num");
		this.replyStatus=obj.optInt("reply_status");
		this.viewNum=obj.optInt("view_num", 0);
		JSONObject videoObj=obj.optJSONObject("video");
		if(videoObj!=null){
			this.videoUrl=videoObj.optString("video");
			// Video extras, including the forward fields, are read only when the video URL is
			// non-empty.
			if(!TextUtils.isEmpty(videoUrl)){
				this.videoTime=videoObj.optInt("video_time");
				this.videoBgUrl=videoObj.optString("video_background");
				this.forwardStatus=videoObj.optInt("forward_status", 0);
				this.forwardNum=videoObj.optString("forward_num");
			}
		}
		// 有图片时，转发数据取第一张图片的
		if(!TextUtils.isEmpty(picWH)){
			// This runs after the video block, so picture forward data replaces any video values.
			// If pic_wh is not an array, the forward fields keep what they already had.
			JSONArray array=obj.optJSONArray("pic_wh");
			if(array!=null&&array.length()>0){
				this.forwardStatus=array.optJSONObject(0).optInt("forward_status", 0);
				this.forwardNum=array.optJSONObject(0).optString("forward_num");
			}
		}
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
	public String getPicUrl() {
		return picUrl;
	}
	public String getPicWH() {
		return picWH;
	}
	public String getReplyNum() {
		return replyNum;
	}
	public int getReplyStatus() {
		return replyStatus;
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
	
	/**
	 * Returns one UserPicBean per element of picWH. Each copies the message-level fields. The
	 * result is never null: it is empty when picWH is empty, is not a JSON array, or has no
	 * elements.
	 */
	public List<UserPicBean> getUserPicBeans(){
		if(!TextUtils.isEmpty(picWH)){
			try {
				JSONArray array=new JSONArray(picWH);
				if(array.length()>0){
					List<UserPicBean> userPicBeans=new ArrayList<UserPicBean>();
					for(int i=0;i<array.length();i++){
						JSONObject obj=array.optJSONObject(i);
						// The setters below replace what the constructor read from the element
						// with the message's own values.
						UserPicBean  picBean=new UserPicBean(obj);
						picBean.setUserInfo(userInfo);
						picBean.setId(id);
						picBean.setTime(time);
						picBean.setUserId(userId);
						picBean.setText(text);
						picBean.setAttentionStatus(attentionStatus);
						picBean.setFansNum(fansNum);
						picBean.setLikeNum(likeNum);
						picBean.setLikeStatus(likeStatus);
						picBean.setMessageId(messageId);
						picBean.setForwardStatus(forwardStatus);
						picBean.setForwardNum(forwardNum);
						
						// picUrl, picWH and the size come from the element itself, so each picture
						// keeps its own URL, JSON text, width and height.
						picBean.setPicUrl(obj.optString("url"));
						picBean.setPicWH(obj.toString());
						picBean.setWidth(obj.optInt("width"));
						picBean.setHeight(obj.optInt("height"));
						userPicBeans.add(picBean);
					}
					return userPicBeans;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new ArrayList<UserPicBean>();
	}
	
	/**
	 * Returns null when there is no video URL, so callers must check. userInfo is the same object
	 * as this message's, not a copy.
	 */
	public UserVideoBean getUserVideBean(){
		if(!TextUtils.isEmpty(videoUrl)){
			UserVideoBean bean=new UserVideoBean();
			bean.setUserInfo(userInfo);
			bean.setId(id);
			bean.setTime(time);
			bean.setUserId(userId);
			bean.setText(text);
			bean.setVideoUrl(videoUrl);
			bean.setVideoBgUrl(videoBgUrl);
			bean.setAttentionStatus(attentionStatus);
			bean.setFansNum(fansNum);
			bean.setLikeNum(likeNum);
			bean.setForwardStatus(forwardStatus);
			bean.setForwardNum(forwardNum);
			bean.setLikeStatus(likeStatus);
			bean.setMessageId(messageId);
			return bean;
		}
		return null;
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
	public int getViewNum() {
		return viewNum;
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
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setPicWH(String picWH) {
		this.picWH = picWH;
	}
	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}
	public void setReplyStatus(int replyStatus) {
		this.replyStatus = replyStatus;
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
	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}
	
	
	
	
}
