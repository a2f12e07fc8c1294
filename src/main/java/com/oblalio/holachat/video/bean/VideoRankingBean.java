package com.oblalio.holachat.video.bean;

import com.oblalio.holachat.comm.bean.UserInfoBean;

import java.io.Serializable;

/**
 * One ranking row: a user, the rank, and the ranking value as received text.
 */
public class VideoRankingBean implements Serializable {

    private UserInfoBean userInfo;

	/**
	 * Both the list rows and the user's own row use this type.
	 */
	private int rank;                   //排名；当排名为0时，排名显示为无名次
	
	private String value;               //排名的标准，甜心值或者魅力值
	
	
	
	public int getRank() {
		return rank;
	}

	public UserInfoBean getUserInfo() {
		return userInfo;
	}

	public String getValue() {
		return value;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}

	public void setValue(String value) {
		this.value = value;
	}



	
}
