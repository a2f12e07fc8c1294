package com.oblalio.holachat.aini.login;

import android.content.Context;

import com.oblalio.holachat.aini.service.AiniServiceLocator;
import com.oblalio.holachat.comm.callback.Callback;

/**
 * Phone-number sign-in: the oauth login (100/142) with login type "3", the number as the
 * account and the SMS code as its unionid; success and failure are those of the oauth login.
 */
public class LoginManager {

	/** Login type of a phone-number account. */
	public static final String LOGIN_TYPE_PHONE = "3";

	private static LoginManager instance;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void loginByPhone(Context context, String phoneNumber, String verifyCode, Callback callback) {
		AiniServiceLocator.getInstance().oauthLogin(context, phoneNumber, verifyCode, LOGIN_TYPE_PHONE,
				"", "", "", "", "", "2", false, callback);
	}
}
