package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.comm.bean.UserInfoBean;

public class UserProfile {
	
	/**
	 * Fields are null until set.
	 */
	private String nickname;
	private String avatarUrl;
	private String signature;
	private String country;
	/**
	 * Package-private, so other classes in this package can read or write msgBean directly as well
	 * as through the accessors.
	 */
	UserMsgBean msgBean;
	private UserInfoBean userInfo;
	
	public String getSignature() {
		return signature;
	}
	
	public String getAvatarUrl() {
		return avatarUrl;
	}
	
	public String getCountry() {
		return country;
	}

	public String getNickname() {
		return nickname;
	}
	
	public UserInfoBean getUserInfo() {
		return userInfo;
	}
	
	public UserMsgBean getMsgBean() {
		return msgBean;
	}
	
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Empty body: this does not change signature. Use setSignature for that.
	 */
	public void onBioChanged(String signature) {
	}
	
	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}
	
	public void setMsgBean(UserMsgBean msgBean) {
		this.msgBean = msgBean;
	}
}
