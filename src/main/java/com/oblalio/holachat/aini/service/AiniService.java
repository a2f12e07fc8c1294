package com.oblalio.holachat.aini.service;

import android.content.Context;

import com.oblalio.holachat.comm.callback.Callback;

/**
 * Every operation is asynchronous. Results and errors come back through the Callback, not as
 * return values.
 */
public interface AiniService {

	void oauthLogin(Context context, String account, String curPassword,
                    String loginType, String countryCode, String mod, String iso,
                    String sim, String cDid, String sysOpe, boolean isFirstOauth,
                    final Callback callback);

	void loadConfig(Context context, Callback callback);

	void loginByAccount(final Context context, String account, String loginType,
                        final Callback callback);

	void fetchDefaultAvatar(final Context context, Callback callback);

}
