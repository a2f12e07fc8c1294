package com.oblalio.holachat.user.bean;

import java.io.Serializable;

/**
 * Plain holder for data collected during registration. Nothing here validates or converts values,
 * and every field stays null until set.
 */
public class UserRegisterInfoBean implements Serializable {
	private String avatar;
	private String birthday;
	private String datingShow;
	private String expectObject;
	/**
	 * gender is the only int field. It reads 0 when never set, which cannot be told apart from an
	 * explicit 0.
	 */
	private int gender;
	private String height;
	private String job;
	/**
	 * lat and lon are kept as strings, as are height and weight, so callers must parse them before
	 * doing any arithmetic.
	 */
	private String lat;
	private String lon;
	private String mobile;
	private String nickname;
	private String signature;
	private String stayCity;
	private String type;
	private String unionId;
	private String weight;
	private String account;
	private String messageCode;
	public String getAvatar() {
		return avatar;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getDatingShow() {
		return datingShow;
	}
	public String getExpectObject() {
		return expectObject;
	}
	public int getGender() {
		return gender;
	}
	public String getHeight() {
		return height;
	}
	public String getJob() {
		return job;
	}
	public String getLat() {
		return lat;
	}
	public String getLon() {
		return lon;
	}
	public String getMobile() {
		return mobile;
	}
	public String getNickname() {
		return nickname;
	}
	public String getSignature() {
		return signature;
	}
	public String getStayCity() {
		return stayCity;
	}
	public String getType() {
		return type;
	}
	public String getUnionId() {
		return unionId;
	}
	public String getWeight() {
		return weight;
	}
	public String getAccount() {
		return account;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setDatingShow(String datingShow) {
		this.datingShow = datingShow;
	}
	public void setExpectObject(String expectObject) {
		this.expectObject = expectObject;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setStayCity(String stayCity) {
		this.stayCity = stayCity;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getMessageCode() {
		return messageCode;
	}
	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}
	
	
}
