package com.oblalio.holachat.aini.login;

import android.content.Context;
import android.content.Intent;

import com.oblalio.holachat.aini.helper.AiniBroadcast;
import com.oblalio.holachat.aini.helper.LoginBroadcasts;
import com.oblalio.holachat.aini.service.AiniServiceLocator;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.view.ToastUtils;

/**
 * Phone-number sign-in: the oauth login (100/142) with login type "3", the number as the
 * account and the SMS code as its unionid.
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

	/**
	 * Success (1) opens home and tells the app as LoginActivity's sign-in does; a failure shows
	 * the server's message.
	 */
	public void loginByPhone(final Context context, String phoneNumber, String verifyCode, final Callback callback) {
		AiniServiceLocator.getInstance().oauthLogin(context, phoneNumber, verifyCode, LOGIN_TYPE_PHONE,
				"", "", "", "", "", "2", false, new Callback() {
					@Override
					public void onSuccess(Object result) {
						HomeNavigator.resetToHome(context);
						LoginBroadcasts.sendLoginSuccessBroadcast(context);
						AiniBroadcast.send(context, new Intent().putExtra("activity_finish_ainimation", false),
								"com.oblalio.holachat.weme_receiver_action_aini_finish");
						callback.onSuccess(result);
					}

					@Override
					public void onFailure(Object msg) {
						ToastUtils.showShortToast(context, 0, 8, String.valueOf(msg));
						callback.onFailure(msg);
					}
				});
	}
}
