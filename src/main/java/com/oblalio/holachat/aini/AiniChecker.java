package com.oblalio.holachat.aini;

import android.content.Context;

import deviceinfo.util.PrefUtil;

public class AiniChecker {

	/**
	 * A null context counts as not logged out. Only the exact flag "0" means logged out; any other
	 * value, or none, returns false.
	 */
	public static boolean isLoggedOut(Context context) {
		if (context == null)
			return false;
		String loginFlag = PrefUtil.getString(context, "login_flag");
		return "0".equals(loginFlag);
	}
}
