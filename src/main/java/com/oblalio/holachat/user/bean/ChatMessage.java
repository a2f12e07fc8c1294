package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.comm.bean.UserInfoBean;

import org.json.JSONObject;

/**
 * One chat message.
 * <p>
 * Use {@link #parseFromJson(JSONObject)} to populate fields from JSON.
 */
public class ChatMessage {
	
	private String uuid;
	private String text;
	private long time;
	private UserInfoBean userInfo;
	
	public ChatMessage() {}
	
	public long getTime() {
		return time;
	}
	
	public String getUuid() {
		return uuid;
	}
	
	public String getText() {
		return text;
	}
	
	public UserInfoBean getUserInfo() {
		return userInfo;
	}
	
	/**
	 * A null argument returns at once and leaves all fields unchanged.
	 */
	public void parseFromJson(JSONObject json) {
		if(json == null) return;
		
		uuid = json.optString("uuid");
		String msgUuid = json.optString("userid");
		text = json.optString("text");
		time = json.optLong("time");
		String uuidSrcStr = json.optString("pdm_uuid");
		
		JSONObject userInfoJson = json.optJSONObject("user_info");
		// userInfo is always replaced with a new UserInfoBean built from the "user_info" value,
		// even when that value is null.
		userInfo = new UserInfoBean(userInfoJson);
	}

	/**
	 * parseFromJson runs during construction, so a subclass override runs before that subclass's
	 * field initializers.
	 */
	public ChatMessage(JSONObject json) {
		parseFromJson(json);
	}
	
}
