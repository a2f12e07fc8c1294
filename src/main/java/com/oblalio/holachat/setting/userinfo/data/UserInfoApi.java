package com.oblalio.holachat.setting.userinfo.data;

import android.content.Context;

import app.api.ChatUtils;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.setting.bean.CamgirlDetailBean;
import com.oblalio.holachat.setting.bean.CamgirlEvaluationListBean;
import com.oblalio.holachat.setting.bean.CamgirlListBean;
import com.oblalio.holachat.setting.bean.TagItemBean;
import com.oblalio.holachat.user.bean.UserPicBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoApi {
	/**
	 * 获取女友总数
	 *
	 * @param callback     Integer
	 */
	public static void getFansCount(final Context context, String other_userid, int flag,
									final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("vuserid", other_userid);
		params.put("flag", flag);
		// The reply's content.base_info.fans_sum is delivered to onSuccess as an Integer.
		UploadHelper.postRequest(null, UrlBuilder.buildDispatchUrl(100, 113), params, new HttpCallback() {

			@Override
			public void onFailure() {
				if (callback != null) {
					// Every failure path here passes null, so callers cannot tell a network error
					// from a nonzero status or a parse error.
					callback.onFailure(null);
				}
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jobj = new JSONObject(response);

					int status = jobj.optInt("status",0);
					if (0 == status) {
						int camgirlCount = jobj.optJSONObject("content").optJSONObject("base_info").optInt("fans_sum", 0);
						callback.onSuccess(camgirlCount);
					} else {
						if (callback != null) {
							callback.onFailure(null);
						}
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onFailure(null);
					}
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取女友信息
	 */
	public static void getCamgirlInfo(final Context context, final String other_userid, int limit,
									  final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("vuserid", other_userid);
		params.put("limit",limit);
		UploadHelper.postRequest(null, UrlBuilder.buildDispatchUrl(100, 109), params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure(null);
				}
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status",0);
					// Only a zero status caches and parses. Cache keys are a prefix plus the user
					// id, so user 42 gives CAMGIRL_INTO_DATA_KEY42.
					if (0 == status) {
						// write cache
						FileStore.writeCacheFile(context, "CAMGIRL_INTO_DATA_KEY"
								+ other_userid, response);

						// parse
						if (callback != null) {
							// Parsing comes after the cache write. A response that then fails to
							// parse is still cached, while the callback gets onFailure.
							CamgirlDetailBean bean = new CamgirlDetailBean(json.optJSONObject("content"));
							callback.onSuccess(bean);
						}
					} else {
						if (callback != null) {
							callback.onFailure(null);
						}
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onFailure(null);
					}
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取亲密度表
	 */
	public static void getIntimation(final Context context, final String other_userid, int page,
									 final int limit, final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("other_userid", other_userid);
		params.put("page", page);
		params.put("limit", limit);

		UploadHelper.postRequest(null, UrlBuilder.buildDispatchUrl(100, 166),
				params, new HttpCallback() {
					@Override
					public void onFailure() {
						if (callback != null) {
							callback.onFailure(null);
						}
					}

					@Override
					public void onSuccess(String response) {
						try {
							LogUtils.logError("HTTP_VCMD_166" + response);
							JSONObject jobj = new JSONObject(response);
							int status = jobj.optInt("status",0);
							if (0 == status) {
								// Only the first page is cached, so the cache holds the start of
								// the list rather than the last page fetched.
								if (page == 1) {
									FileStore.writeCacheFile(context, "INTIMATION_DATA_INFO_KEY"
											+ other_userid, response);
								}

								// parse
								if (callback != null) {
									// parseDearInfo always returns a bean, so success here never
									// delivers null.
									CamgirlListBean bean = UserInfoParser.parseDearInfo(jobj.optJSONObject("content"));
									callback.onSuccess(bean);
								}
							} else {
								if (callback != null) {
									callback.onFailure(null);
								}
							}
						} catch (Exception e) {
							if (callback != null) {
								callback.onFailure(null);
							}
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取女友相册列表
	 */
	public static void getCamgirlPhotos(final Context context, final String other_userid, final int page, int limit,
										final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("other_userid", other_userid);
		params.put("page", page);
		params.put("limit", limit);

		UploadHelper.postRequest(null, UrlBuilder.buildDispatchUrl(1400, 1407), params,
				new HttpCallback() {

					@Override
					public void onFailure() {
						if (callback != null) {
							callback.onFailure(null);
						}
					}

					@Override
					public void onSuccess(String response) {

						try {
							JSONObject jobj = new JSONObject(response);
							int status = jobj.optInt("status",0);

							if (0 == status) {

								// parse
								if (callback != null) {
									// All work, including the cache write, sits under the callback
									// check, so with a null callback nothing is cached.
									JSONObject content = jobj.optJSONObject("content");
									JSONArray pic_info = content.optJSONArray("pic_info");
									// parsePics gives null for an empty pic_info, so an empty page
									// reaches onSuccess as null.
									List<UserPicBean> pics = UserInfoParser.parsePics(pic_info);

									if (page == 1) {
										FileStore.writeCacheFile(context,
												"CAMGIRL_INTO_PHOTO_DATA_KEY"
														+ other_userid, response);
									}
									callback.onSuccess(pics);
								}
							} else {
								if (callback != null) {
									callback.onFailure(null);
								}
							}
						} catch (Exception e) {
							if (callback != null) {
								callback.onFailure(null);
							}
							e.printStackTrace();
						}
					}
				});
	}


	/**
	 * 获取女友印象
	 */
	public static void getImpressions(final Context context, final String vuserId, final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("vuserid", vuserId);
		UploadHelper.postRequest(null, UrlBuilder.buildDispatchUrl(100, 128), params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					// This method and getEvaluates pass 3 to onFailure for a network error, but
					// null for a nonzero status.
					callback.onFailure(3);
				}
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);

					int status = json.optInt("status",0);
					if (0 == status) {

						// write cache
						FileStore.writeCacheFile(context, "USERIMPRESSION_DATA_INFO_KEY" + vuserId, response);

						// parse
						List<TagItemBean> labels = UserInfoParser.parseLabels(json.optJSONObject("content").optJSONArray("impression_info"));
						// parseLabels never returns null, so an empty impression list arrives as
						// an empty list.
						callback.onSuccess(labels);
					} else {
						callback.onFailure(null);
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onFailure(null);
					}
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 女友评价
	 *
	 * @param type 1：当前用户的评价 2：指定用户的评价
	 */
	public static void getEvaluates(final Context context, final String userId, final int type, final int page, int limit, int vusetidType,
									final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		// For type 1 no vuserid is sent, and the current user's id keys the cache instead.
		final String uid = UserInfoBean.getHolaUserId(context);
		String vcmd = "";

		// Type 1 requests the current user's evaluations. Type 2 sends vuserid and vusetidType to
		// request another user's.
		if (type == 1) {
			vcmd = UrlBuilder.buildDispatchUrl(100, 126);
		} else if (type == 2) {
			vcmd = UrlBuilder.buildDispatchUrl(100, 127);
			params.put("vuserid", userId);
			params.put("type", vusetidType);
		}
		params.put("page", page);
		params.put("limit", limit);

		UploadHelper.postRequest(null, vcmd, params,
				new HttpCallback() {
					@Override
					public void onFailure() {
						if (callback != null) {
							callback.onFailure(3);
						}
					}

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject jobj = new JSONObject(response);
							int status;

							status = jobj.optInt("status",0);
							if (0 == status) {

								// Only the first page is cached. The key depends on type: type 1
								// uses the current user's id and type 2 uses userId, so the two
								// never overwrite each other.
								if (page == 1) {
									if (type == 1) {
										FileStore.writeCacheFile(context, "EVALUATEACTIVITY_DATA_INFO_KEY"
												+ uid, response);
									} else if (type == 2) {
										FileStore.writeCacheFile(context, "USERINFO_EVALUATEACTIVITY_DATA_INFO_KEY"
												+ userId, response);
									}
								}

								// parse
								CamgirlEvaluationListBean bean = ChatUtils.parseEvaluationInfo(response);
								callback.onSuccess(bean);
							} else {
								callback.onFailure(null);
							}
						} catch (Exception e) {
							if (callback != null) {
								callback.onFailure(null);
							}
							e.printStackTrace();
						}
					}

				});
	}


}
