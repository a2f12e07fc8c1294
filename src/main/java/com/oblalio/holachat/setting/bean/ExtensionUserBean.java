package com.oblalio.holachat.setting.bean;

import android.text.TextUtils;

import com.oblalio.holachat.comm.bean.UserInfoBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User entry carrying a register time and an invite consume amount.
 */
public class ExtensionUserBean implements Serializable {

	private UserInfoBean userInfoBean;
	
	private long registerTime;
	
	private int consume;
	
	public ExtensionUserBean() {
	}

	/**
	 * For a null, empty or malformed response, registerTime and consume stay 0 and userInfoBean
	 * stays null. Parse errors are only printed.
	 */
	public ExtensionUserBean(String response) {
		if(!TextUtils.isEmpty(response)){
			try {
				
				fillFromJson(new JSONObject(response));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * json must be non-null; it is read without a check.
	 */
	public ExtensionUserBean(final JSONObject json) {
		fillFromJson(json);
	}
	
	private void fillFromJson(final JSONObject json)  {
		
		// A missing key gives 0.
		registerTime = json.optLong("register_time", 0l);
		
		consume = json.optInt("invite_user_consume", 0);
		
		// Built from the same top-level object, not from a nested key.
		userInfoBean = new UserInfoBean(json);
	}

	public UserInfoBean getUserInfoBean() {
		return userInfoBean;
	}

	public long getRegisterTime() {
		return registerTime;
	}

	public int getConsume() {
		return consume;
	}

	public void setUserInfoBean(UserInfoBean userInfoBean) {
		this.userInfoBean = userInfoBean;
	}

	public void setRegisterTime(long registerTime) {
		this.registerTime = registerTime;
	}

	public void setConsume(int consume) {
		this.consume = consume;
	}
	
	
	
	
}
