package com.oblalio.holachat.blacklist.model;

import com.oblalio.holachat.comm.bean.UserInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑名单item数据model
 */
public class BlacklistItem {

	// 这条黑名单加入理由内容
	private String content;

	// 黑名单人的user数据
	private UserInfoBean user;

	public String getContent() {
		return content;
	}

	public UserInfoBean getUser() {
		return user;
	}

	/**
	 * A JSONException is only printed. Fields assigned before it keep their values, and the rest
	 * stay unset.
	 */
	public void parseJson(String json) {
		try {
			JSONObject json_obj = new JSONObject(json);
			user = new UserInfoBean(json_obj);
			content = json_obj.optString("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public BlacklistItem(String json) {
		parseJson(json);
	}

	public BlacklistItem() {

	}

}
