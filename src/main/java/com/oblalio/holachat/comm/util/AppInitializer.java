package com.oblalio.holachat.comm.util;

import android.content.Context;

import com.oblalio.holachat.comm.bean.UserInfoBean;

/**
 * Keeps the application context for background parts (service, log files) and answers who is
 * signed in.
 */
public class AppInitializer {

	private static AppInitializer instance;

	private Context context;

	public static synchronized AppInitializer getInstance() {
		if (instance == null) {
			instance = new AppInitializer();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		ServerTimeManager.getInstance(this.context);
	}

	/** The signed-in user's id, "" before init or when nobody is signed in. */
	public String getUserId() {
		if (context == null) {
			return "";
		}
		String userId = UserInfoBean.getHolaUserId(context);
		return userId == null ? "" : userId;
	}
}
