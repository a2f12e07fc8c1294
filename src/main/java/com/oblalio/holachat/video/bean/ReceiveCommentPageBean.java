package com.oblalio.holachat.video.bean;

import com.netease.nim.avchatkit.model.CallUserData;

import java.io.Serializable;

/**
 * 来电视频聊天结束进入评价或者红黑榜的信息
 */
public class ReceiveCommentPageBean implements Serializable {
	
	private String wyVideocallUuid;      //视频聊天的UID
	private CallUserData callUserData;   //对方的信息
	private String dearValue;            //甜心值
	private String totalConsume;         //总消费聊币
	private long videoTime = 0;          //总聊天时间
	public final int RECEIVE_TO_BAD = 0; //来电转黑榜
	
	
	/**
	 * Builds the page for an incoming call that has ended. A null object leaves every field at its
	 * default.
	 */
	public ReceiveCommentPageBean(org.json.JSONObject obj){
		if(obj == null)return;
		wyVideocallUuid = obj.optString("wy_videocall_uuid");
		// total_time is read as text and parsed, so it may arrive as a number or a numeric string.
		// Text that is not a whole number makes parseLong throw NumberFormatException.
		videoTime = Long.parseLong(obj.optString("total_time", "0"));
		// The consumed total comes from the points key here, not total_consume_coin.
		totalConsume = obj.optString("points");
		dearValue = obj.optString("dear_value");		
		org.json.JSONObject userInfo = obj.optJSONObject("user_info");
		
		callUserData = new CallUserData();
		callUserData.setAvatar(userInfo.optString("avatar"));
		callUserData.setName(userInfo.optString("nickname"));
		callUserData.setOfficialStatus(userInfo.optInt("official_status", 0));
		callUserData.setUserId(userInfo.optString("userid"));
		callUserData.setAccount(userInfo.optString("wy_accid"));
		// The user type is always set to 0, whatever the response holds.
		callUserData.setUserType(0);
	}

	public ReceiveCommentPageBean() {
	}

	

	public CallUserData getCallUserData() {
		return callUserData;
	}

	public String getDearValue() {
		return dearValue;
	}

	public String getTotalConsume() {
		return totalConsume;
	}

	public long getVideoTime() {
		return videoTime;
	}

	public String getWyVideocallUuid() {
		return wyVideocallUuid;
	}

	public void setCallUserData(CallUserData callUserData) {
		this.callUserData = callUserData;
	}

	public void setDearValue(String dearValue) {
		this.dearValue = dearValue;
	}

	public void setTotalConsume(String totalConsume) {
		this.totalConsume = totalConsume;
	}

	public void setVideoTime(long videoTime) {
		this.videoTime = videoTime;
	}

	public void setWyVideocallUuid(String wyVideocallUuid) {
		this.wyVideocallUuid = wyVideocallUuid;
	}
	
	
	
	
	
	
}
