package com.oblalio.holachat.user.bean;

import java.io.Serializable;

/**
 * Holds the profile fields sent when a user edits their info. Every value, including height and
 * weight, is a String and stays null until set.
 */
public class UpdateUserInfoBean implements Serializable {
	/**
	 * There is no serialVersionUID, so adding or removing a field changes the default stream ID
	 * and breaks reading earlier serialized copies.
	 */
	private String birthday;
	private String country;
	private String covers;
	/**
	 * height and height_in are separate fields, and so are weight and weight_lb. Nothing here
	 * keeps each pair consistent, so a caller changing one must set the other too.
	 */
	private String height;
	private String height_in;
	private String nickname;
	private String occupation;
	private String passions;
	private String sexual_orientation;
	private String signature;
	private String weight;
	private String weight_lb;
	public String getBirthday() {
		return birthday;
	}
	public String getCountry() {
		return country;
	}
	public String getCovers() {
		return covers;
	}
	public String getHeight() {
		return height;
	}
	public String getHeight_in() {
		return height_in;
	}
	public String getNickname() {
		return nickname;
	}
	public String getOccupation() {
		return occupation;
	}
	public String getPassions() {
		return passions;
	}
	public String getSexual_orientation() {
		return sexual_orientation;
	}
	public String getSignature() {
		return signature;
	}
	public String getWeight() {
		return weight;
	}
	public String getWeight_lb() {
		return weight_lb;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setCovers(String covers) {
		this.covers = covers;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setHeight_in(String height_in) {
		this.height_in = height_in;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public void setPassions(String passions) {
		this.passions = passions;
	}
	public void setSexual_orientation(String sexual_orientation) {
		this.sexual_orientation = sexual_orientation;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public void setWeight_lb(String weight_lb) {
		this.weight_lb = weight_lb;
	}
	
	
}
