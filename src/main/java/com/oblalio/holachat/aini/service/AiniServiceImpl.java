package com.oblalio.holachat.aini.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.AiniChecker;
import com.oblalio.holachat.aini.SelectedSexActivity;
import com.oblalio.holachat.aini.SplashActivity;
import com.oblalio.holachat.aini.model.AiniConfig;
import com.oblalio.holachat.aini.helper.AiniBroadcast;
import com.oblalio.holachat.aini.helper.LoginBroadcasts;
import com.oblalio.holachat.aini.helper.LoginHelper;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.luagelocal.AppLanguageUtils;
import com.oblalio.holachat.comm.util.DeviceInfo;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.notify.helper.OffLineLauncher;
import com.oblalio.holachat.user.format.LocationHelper;
import com.oblalio.holachat.video.VideoCallManager;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;
import deviceinfo.util.DeviceUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends login and config requests and turns server status codes into Callback results, screen
 * changes or dialogs.
 */
public class AiniServiceImpl implements AiniService {

	@Override
	public void oauthLogin(final Context context, String account, String unionId,
                           final String loginType, String countryCode, String ttt,
                           String sign,  String mod, String iso,
                           String sim, boolean isFirstOauth, final Callback callback) {
		LogUtils.logError("kai 请求时间" + System.currentTimeMillis());
		// With no context there is no way to show an error, so the call ends without invoking the
		// callback.
		if (context == null) {
			LogUtils.logError("Rain", "oauth login 117 error", "context is null");
			return;
		}

		// A null callback is rejected here, so the handlers below use callback without checks.
		// This path shows a toast and never calls back.
		if (TextUtils.isEmpty(account)||TextUtils.isEmpty(loginType) || callback == null) {
			ToastUtils.showShortToast(context, 0, 8,
					context.getString(R.string.comm_error_server));
			return;
		}
		// An offline device fails at once through the callback and sends no request.
		if (!DeviceUtils.isNetworkConnected(context)) {
			callback.onFailure(context
					.getString(R.string.comm_error_no_network));
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("did", DeviceInfo.getUniqueId(context));
		params.put("channel_id", AppConstants.channelId);
		params.put("e_market_signature", DeviceInfo.getMarketId());
		params.put("account", account);
		params.put("unionid", unionId);
		params.put("type", loginType);
		params.put("platform", 1);
		params.put("e_market_signature", DeviceInfo.getMarketId());
		params.put("imei", DeviceInfo.getImei(context));
		params.put("mac",
				DeviceInfo.getMacAddress(context));
		params.put("signature", sign);
		// fall back to a default position when no location is known yet
		if (LocationHelper.longitude == 0) {
			params.put("lon", "114.02597366");
		} else {
			params.put("lon", LocationHelper.longitude);
		}

		if (LocationHelper.latitude == 0) {
			params.put("lat", "22.54605355");
		} else {
			params.put("lat", LocationHelper.latitude);
		}

		params.put("lang", AppLanguageUtils.getSavedLanguage());
		params.put("client_inner_version", AppConstants.VERSION_MAJOR
				+ "." + AppConstants.VERSION_MINOR);

		String url = UrlBuilder.buildVersionedDispatchUrl(100, 142);
		UploadHelper.postRequest(null, url, params, new HttpCallback() {

			@Override
			public void onSuccess(String result) {

				LogUtils.logError("strok" + result);
				try {
					JSONObject responseJson = new JSONObject(
							result);

					int status = responseJson.optInt(
							"status", 0);

					// saveConfig runs before the userInfo check, so a response with unusable user
					// info still saves its config.
					if (status == 0) {
						UserInfoBean userInfo = UserInfoBean.getUserInfoBenaJson(
								context, result, "", true);

						JSONObject contentJson = responseJson
								.optJSONObject("content");
						JSONObject baseInfoJson = contentJson
								.optJSONObject("base_info");
						LoginHelper.saveConfig(context, baseInfoJson, loginType);
						if(userInfo == null){
							callback.onFailure(context
									.getString(R.string.comm_error_server));
							return;
						}
						// The session is set up and stored before onSuccess. loginByAccount treats
						// exactly 1 as success, so that value must not change.
						VideoCallManager.getInstance(context).loginWithAccount();
						UserInfoDao.saveInBackground(context, userInfo,
								1);
						WemeApplication.currentUser = userInfo;
						callback.onSuccess(1);
					}else{
						String code = responseJson.optString(
								"id");
						// The loading indicator is dismissed for every non-zero status, before the
						// code is examined.
						LoginBroadcasts.sendDismissLoadingBroadcast();
						// "142.10" opens SelectedSexActivity with account passed as both "account"
						// and "mobile". The callback is never invoked on this path.
						if ("142.10".equals(code)) {
							Intent intent = new Intent(context,
									SelectedSexActivity.class);
							intent.putExtra("account",
									account);
							intent.putExtra("loginType",
									loginType);
							intent.putExtra("mobile",
									account);
							intent.putExtra("messageCode",
									unionId);
							intent.putExtra("fromType",1);
							context.startActivity(intent);
						} else if ("142.7".equals(code)) {
					
							// "142.7" calls back only outside SplashActivity, with an empty
							// message. On the splash screen LoginHelper.loginAndFinish takes over.
							String description = responseJson
									.optString("description");
							if (context instanceof SplashActivity) {
								LoginHelper.loginAndFinish((Activity)context);
							} else {
								OffLineLauncher
										.showOffLineDialog(
												context,
												5,
												"",
												description,
												context.getResources()
														.getString(
																R.string.chat_first_enter_dialog_ok),
												1);
								callback.onFailure("");
							}

						} else {
						
							String description = responseJson
									.optString("description");
							// An empty server description falls back to the generic server error
							// text.
							if (TextUtils.isEmpty(description)) {
								
								callback.onFailure(context
										.getString(R.string.comm_error_server));
							} else {
							
								callback.onFailure(description);
							}
							return;
						}
					}
				} catch (Exception e) {
					// Any exception in this handler, parsing included, reports the generic server
					// error.
					e.printStackTrace();
					callback.onFailure(context
							.getString(R.string.comm_error_server));
					return;
				}
			}

			@Override
			public void onFailure() {
				LogUtils.logError("kai 请求时间 完成时间"
						+ System.currentTimeMillis());
				LogUtils.logInfo("aOauthLogin0 http failed");
				// Every transport failure is reported as a time-out, whatever the cause.
				callback.onFailure(context
						.getString(R.string.comm_error_time_out));
			}

		}

		);
	}

	@Override
	public void loadConfig(Context context, final Callback callback) {
		HashMap<String, Object> regParams = ChatUtils.buildCommonParams(context);
		regParams.put("imei", DeviceInfo.getImei(context));
		regParams.put("mac",
				DeviceInfo.getMacAddress(context));

		String regUrl = UrlBuilder.buildVersionedDispatchUrl(
				800, 805);
		UploadHelper.postRequest(null, regUrl, regParams, new HttpCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject responseJson = new JSONObject(
							result);
					int status = responseJson.optInt(
							"status", 0);
					if (status == 0) {
						if (callback != null) {
							JSONObject contentJson = responseJson
									.optJSONObject("content");
							JSONObject baseInfoJson = contentJson
									.optJSONObject("base_info");
							// AiniConfig is built only when a callback exists, so its AppSettings
							// and cache writes are skipped when callback is null.
							AiniConfig config = new AiniConfig(baseInfoJson);
							callback.onSuccess(config);
						}
					} else {
						if (callback != null) {
							String id = responseJson.optString(
									"id");
							callback.onFailure(id);
						}
						return;
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onFailure("");
					}
					e.printStackTrace();
					return;
				}
			}

			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure("");
				}
			}
		});
	}

	@Override
	public void loginByAccount(final Context context, String account,
                               String loginType, final Callback callback) {
		// An empty account or loginType makes oauthLogin toast and return, so this callback never
		// runs.
		AiniServiceLocator.getInstance().oauthLogin(context, account,
				"", loginType, "", "", "", "", "", "2",

				false, new Callback() {
					@Override
					public void onSuccess(Object result) {
						// A null result, or any value other than 1, ends silently without calling
						// the outer callback.
						if (result == null) {
							return;
						}
						int status = (Integer) result;
						if (status == 1) {
							// The home reset and both broadcasts happen before the caller hears of
							// success.
							HomeNavigator
									.resetToHome(context);


							LoginBroadcasts
									.sendLoginSuccessBroadcast(context);
							AiniBroadcast.send(
									context, new Intent().putExtra(
											"activity_finish_ainimation", false),
									"com.oblalio.holachat.weme_receiver_action_aini_finish");
							callback.onSuccess(result);
						}
					}

					@Override
					public void onFailure(Object msg) {
						// The toast is skipped once the user is logged out. The outer callback
						// always gets "", never the server message.
						if (!AiniChecker.isLoggedOut(context)) {
							ToastUtils.showShortToast(context, 0, 8,
									msg.toString());
						}
						callback.onFailure("");
					}
				});

	}

	@Override
	public void fetchDefaultAvatar(Context context, final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);

		String url = UrlBuilder.buildVersionedDispatchUrl(100, 183);
		UploadHelper.postRequest(null, url, params, new HttpCallback() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject responseJson = new JSONObject(
							result);

					int status = responseJson.optInt(
							"status", 0);

					if (status == 0) {
						if (callback != null) {
							JSONObject baseInfoJson = responseJson
									.optJSONObject("content")
									.optJSONObject("base_info");
							// If base_info is absent, the callback receives "" instead of null.
							String defaultAvatar = "";
							if (baseInfoJson != null) {
								defaultAvatar = baseInfoJson
										.optString("default_avatar");
							}
							callback.onSuccess(defaultAvatar);
						}
					} else {
						if (callback != null) {
							String id = responseJson.optString(
									"id");
							callback.onFailure(id);
						}
						return;
					}
				} catch (Exception e) {
					if (callback != null) {

						callback.onFailure("");
					}
					e.printStackTrace();
					return;
				}
			}

			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure("");
				}
			}

		});
	}
}
