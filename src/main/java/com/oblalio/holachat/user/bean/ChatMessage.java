package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.comm.bean.UserInfoBean;

import org.json.b_2;

/**
 * One chat message.
 * <p>
 * Use {@link #parseFromJson(b_2)} to populate fields from JSON.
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
	public void parseFromJson(b_2 json) {
		if(json == null) return;
		
		uuid = json.z("uuid");
		String msgUuid = json.z("userid");
		text = json.z("text");
		time = json.x("time");
		String uuidSrcStr = json.z("pdm_uuid");
		
		b_2 userInfoJson = json.w("user_info");
		// userInfo is always replaced with a new UserInfoBean built from the "user_info" value,
		// even when that value is null.
		userInfo = new UserInfoBean(userInfoJson);
	}

	/**
	 * parseFromJson runs during construction, so a subclass override runs before that subclass's
	 * field initializers.
	 */
	public ChatMessage(b_2 json) {
		parseFromJson(json);
	}
	
}
