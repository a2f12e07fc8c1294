package com.oblalio.holachat.video.call;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.avchatkit.model.GiftInfo;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.pay.bean.ProductBean;
import com.oblalio.holachat.pay.billing.PayUtils;
import com.oblalio.holachat.video.bean.CallCheckBean;
import com.oblalio.holachat.video.bean.CallEndPageBean;
import com.oblalio.holachat.video.bean.CallInfoBean;
import com.oblalio.holachat.video.bean.EffectBean;
import com.oblalio.holachat.video.bean.GiftListBean;
import com.oblalio.holachat.video.bean.TagBean;
import com.oblalio.holachat.video.bean.VideoRankingBean;
import com.oblalio.holachat.video.bean.VideoRankingPageBean;

import app.api.Broadcasts;
import app.api.ChatUtils;
import deviceinfo.util.FileDirs;
import lib.base.core.callback.DownloadCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static wrappers for the call-related server commands. Each method starts from the common request
 * parameters, posts to the dispatch URL built from a (group, command) pair, and reports the
 * outcome through the optional Callback. A response counts as successful only when its "status" is
 * 0.
 */
public class VideoCallApi {
	/**
	 * 
	 * @desc 通话扣费检查（500，516 / 1300，1316）
	 * 		
	 * @param context
	 * @param callId
	 * @param video_call_uuid
	 * @param wyAccidA
	 * @param wyAccidB
	 * @param invoke_access 是否是接通阶段
	 * @param callMode
	 * @param callback
	 *
	 */
	public static void checkCallFee(Context context,long callId,String video_call_uuid,String wyAccidA,String wyAccidB,boolean invoke_access,int callMode,final Callback callback) {
		// The call mode picks both the command pair and the parameter names: video sends
		// videocall_uuid/wy_videocall_uuid to (500, 516), audio sends
		// audiocall_uuid/wy_audiocall_uuid to (1300, 1316). A mode that matches neither leaves url
		// empty and sends no call id.
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		String url = "";
		if (callMode == AVChatType.VIDEO.getValue()) {
			// 视频
			url = UrlBuilder.buildVersionedDispatchUrl(500, 516);
			params.put("videocall_uuid", video_call_uuid);
			params.put("wy_videocall_uuid", callId);

		}else if (callMode == AVChatType.AUDIO.getValue()) {
			// 语音
			url = UrlBuilder.buildVersionedDispatchUrl(1300, 1316);
			params.put("audiocall_uuid", video_call_uuid);
			params.put("wy_audiocall_uuid", callId);
		}
		params.put("wy_accid_a",wyAccidA);
		params.put("wy_accid_b",wyAccidB);
		// Sends 1 while the call is being connected (invoke_access) and 0 otherwise.
		params.put("flag",invoke_access ? 1 : 0);
		UploadHelper.postRequest(context, url, params, new HttpCallback() {
			
			@Override
			public void onSuccess(String response) {
		
				try {
					JSONObject jsonobject = new JSONObject(response);
					// optInt falls back to 0, so a response with no "status" field is treated as
					// success. This holds for every parser in this class.
					int status = jsonobject.optInt("status", 0);
					if ( status == 0 ) {
						if (callback != null) {
							callback.onSuccess(null);
						}
					}else {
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
			
			@Override
			public void onFailure() {
				
				LogUtils.logError("checkFeeLogic hcpo_error");
				if (callback != null) {
					callback.onFailure(null);
				}
			}
		});
	
		
	}
	
	
	/**
	 * 
	 * @desc 获取通话信息（500，523）
	 *
	 * @param context
	 * @param videoCallId
	 * @param callback
	 */
	public static void getVideoCallInfo(Context context,String videoCallId,final Callback callback){
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("videocall_uuid", videoCallId);
		UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(500, 523), params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure(null);
				}
				
			}
			
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobject = new JSONObject(response);
					int status = jsonobject.optInt("status", 0);
					if (status == 0) {
						JSONObject obj =jsonobject.optJSONObject("content").optJSONObject("base_info");
						CallCheckBean checkBean = new CallCheckBean(obj);
						if (callback != null) {
							callback.onSuccess(checkBean);
						}
					}else{
						if (callback != null) {
							// A server-side failure passes the server's "description" text. A
							// parse or network failure passes null.
							callback.onFailure(jsonobject.optString("description"));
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
	 * 
	 * @desc 通话上报
	 *
	 * @param context
	 * @param id 上报id
	 * @param videocall_uuid 
	 * @param callback
	 */
	public static void submitCallReport(Context context,String id,String videocall_uuid,final Callback callback){
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("reason_id", id);
		params.put("wy_videocall_uuid", videocall_uuid);
		
		UploadHelper.postRequest(null,  UrlBuilder.buildVersionedDispatchUrl(500, 529), params, new HttpCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobject = new JSONObject(response);
					int status = jsonobject.optInt("status", 0);
					if (status == 0) {
						// A server failure passes "description" and a parse failure passes "". A
						// network error (below) passes the Integer 3, so callers can tell the
						// cases apart by the payload type.
						callback.onSuccess("");
					} else {
						callback.onFailure(jsonobject.optString("description"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure("");
				}
			}
			
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure(3);
				}
			}
		});
		
	}
	
		
	/**
	 * 更新通话记录类型（500，526）
	 * 
	 * @param context
	 * @param videoCallUuid
	 * @param type
	 * @param callback
	 */
	public static void updateCallRecordType(Context context, String videoCallUuid, boolean type,
			final Callback callback) {
		final HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("wy_videocall_uuid", videoCallUuid);
		// The boolean is sent to the server as 1 or 0 in "type".
		params.put("type", type ? 1 : 0);
		UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(500, 526), params, new HttpCallback() {

			@Override
			public void onSuccess(String response) {
				try {
					// Logs the raw 526 response before it is parsed.
					LogUtils.logError("******HttpUtil.HTTP_VCMD_526******" + response);
					JSONObject jsonobject = new JSONObject(response);
					int result = jsonobject.optInt("status", 0);

					if (result == 0) {
						JSONObject content = jsonobject.optJSONObject("content");
						JSONObject base_info = content.optJSONObject("base_info");
						if (callback != null) {
							if (base_info != null) {
								callback.onSuccess("");
							}
						}
						
					}else {
						if (callback != null) {
							String description = jsonobject.optString("description");
							callback.onFailure(description);
						}
					}
				
				}catch (Exception e) {
					if (callback != null) {
						callback.onFailure(null);
					}
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure(null);
				}
			}
		});
	}
	
	
	/**
	 * 
	 * @desc 527，1309：获取对方用户信息
	 * 		
	 * @param context
	 * @param videoCallUuid
	 * @param customerId
	 * @param callMode
	 * @param callback
	 *
	 */
	public static void getCustomerInfo(Context context,String videoCallUuid,String customerId,int callMode,final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		String url = "";
		if (callMode == AVChatType.VIDEO.getValue()) {
			// 视频
			url = UrlBuilder.buildVersionedDispatchUrl(500, 527);
			params.put("videocall_uuid", videoCallUuid);
		}else if (callMode == AVChatType.AUDIO.getValue()) {
			// 语音
			url = UrlBuilder.buildVersionedDispatchUrl(1300, 1309);
			params.put("audiocall_uuid", videoCallUuid);
		}	
		params.put("other_userid", customerId);
		LogUtils.logError("map" + params.toString());
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
			
			@Override
			public void onSuccess(String response) {
				LogUtils.logError("sam1309 ="+response);
				try {
					JSONObject jsonobject = new JSONObject(response);
					int status = jsonobject.optInt("status", 0);
					if(status==0){
						if (callback!=null) {
							JSONObject baseInfo = jsonobject.optJSONObject("content").optJSONObject("base_info");
							if (baseInfo != null) {
								// Copies the server fields into a Bundle: dear_value as a string,
								// total_treasure_coin as "total_coin" and m_fee_coin as "price".
								// Both coin values default to 0 when absent.
								Bundle data = new Bundle();
								data.putString("dear_value", baseInfo.optString("dear_value"));
								data.putInt("total_coin", baseInfo.optInt("total_treasure_coin",0));
								data.putInt("price", baseInfo.optInt("m_fee_coin",0));
								callback.onSuccess(data);
							}
						}
					}else{
						if (callback !=null) {
							callback.onFailure(null);
						}
					}
				} catch (Exception e) {
					if (callback !=null) {
						callback.onFailure(null);
					}
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {
				LogUtils.logInfo("getCostmerInfo hcpo_error ");
				if (callback !=null) {
					callback.onFailure(null);
				}
			}
		});
	}
	
	/**
	 * 
	 * @desc 400的配置
	 *
	 * @param context
	 * @param callback
	 */
	public static void getGiftConfig(Context context, final Callback callback){
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(400, 425), params, new HttpCallback() {
			@Override
			public void onFailure() {
				LogUtils.logInfo("getGiftConfigFromServer failed");
				if (callback != null) {
					callback.onFailure(null);
				}
				
			}
			
			@Override
			public void onSuccess(String response) {
				LogUtils.logInfo("getGiftConfigFromServer str_ok: " + response);
				try {
					JSONObject object = new JSONObject(response);
					int status = object.optInt("status", 0);
					if(status==0){
						if (callback != null) {
							// The success payload is the EffectBean list parsed from
							// content.svga_conf.
							List<EffectBean> list =EffectBean.parseList(object.optJSONObject("content").optJSONArray("svga_conf"));
							callback.onSuccess(list);
						}

					}else{
						if (callback != null) {
							callback.onFailure(null);
						}
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onFailure(null);
					}
					e.printStackTrace();
					LogUtils.logInfo("getGiftConfigFromServer parse failed:" + e.getMessage());
				}
			}
		});
	}
	
	
	/**
	 * 
	 * @desc 400，407， 数据
	 *
	 * @param context
	 * @param callback
	 */
	public static void getGiftInfoList(Context context,final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(400, 407), params, new HttpCallback() {
			@Override
			public void onFailure() {
				LogUtils.logInfo("getGiftInfoListDataFromServer hcpo_error");
				if (callback != null) {
					callback.onFailure(null);
				}	
			}
			
			@Override
			public void onSuccess(String response) {
				LogUtils.logInfo("getGiftInfoListDataFromServer str_ok: " + response);
				try {
					JSONObject object = new JSONObject(response);
					int status = object.optInt("status", 0);
					if(status == 0){
						// The raw content is saved before the callback check, so the coin and gift
						// cache is updated even when no callback is given.
						VideoCallUtils.saveCoinGiftInfo(object.optString("content"));
						if (callback != null) {
							JSONObject content = object.optJSONObject("content");
							int coin = content.optJSONObject("base_info").optInt("coin");
							// The anonymous TypeToken subclass keeps the generic List<GiftInfo>
							// type at runtime. A plain List.class would make Gson build untyped
							// maps instead of GiftInfo objects.
							Type type = new TypeToken<List<GiftInfo>>(){}.getType();
							Gson gson=new Gson();
							List<GiftInfo> list =gson.fromJson(content.optString("gift_conf"), type);
							// One bean carries both the gift list and the coin balance from
							// base_info.
							GiftListBean bean = new GiftListBean(list,coin);
							callback.onSuccess(bean);
						}
					}else{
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
	 * 
	 * @desc 获得通话结束页面标签列表
	 *
	 * @param context
	 * @param callback
	 */
	public static void getCallTags(Context context ,final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		String url = UrlBuilder.buildVersionedDispatchUrl(500, 528);
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null){
					// A network error passes the Integer 3. A server error passes "description"
					// and a parse error passes "".
					callback.onFailure(3);
				}
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject object = new JSONObject(response);
					int status = object.optInt("status", 0);
					if (status == 0) {
						// The tag list is parsed from the whole response string, not from the
						// content object.
						List<TagBean>  list = VideoCallUtils.parseInvalidCallReasons(response);
						callback.onSuccess(list);
					} else {
						String description = object.optString("description");
						callback.onFailure(description);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure("");
				}
				
			}
		});
		
	}
	
	
	/**
	 * 
	 * @desc 获得推荐视频聊主列表
	 *
	 * @param context
	 * @param userId
	 * @param isMan
	 * @param callback
	 */
	public static void getRecommendCamgirls(Context context, String userId,boolean isMan,final Callback callback){
		// Camgirl accounts get no recommendations. The method returns before any request is made,
		// and the callback is never invoked.
		int type = UserInfoBean.getUserInfoType(context);
		if (UserInfoBean.isCamgirl(type)) {
			return ;
		}
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("mm_userid",userId);
		UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(500, 511), params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure(null);
				}
			}
			
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobject = new JSONObject(response);
					int status = jsonobject.optInt("status",0);
					if(status==0){
						if (callback != null) {
							JSONObject content = jsonobject.optJSONObject("content");
							JSONArray jsonArray = content.optJSONArray("user_info");
							// The raw response is cached under "recommend_camgirl_info" only when
							// it holds at least one user.
							if(jsonArray != null && jsonArray.length() > 0){
								FileStore.writeCacheValue("recommend_camgirl_info", response);
								List<CamgirlInfo> camgirlInfos = new ArrayList<CamgirlInfo>();
								for (int i = 0; i < jsonArray.length(); i++) {
									camgirlInfos.add(new CamgirlInfo(jsonArray.optJSONObject(i)));
								}
								callback.onSuccess(camgirlInfos);
							}else {
								callback.onFailure(null);
							}
						}
					}else{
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
	 * 
	 * @desc 魅力排行，522，1322两个接口，拉取排行用的
	 *
	 * @param context
	 * @param videoCallUuid
	 * @param callMode
	 * @param callback
	 */
	public static void getVideoCharmRanking(Context context,String videoCallUuid,int callMode,final Callback callback){
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		String url = "";
		if (callMode == AVChatType.VIDEO.getValue()) {
			// 视频
			url = UrlBuilder.buildVersionedDispatchUrl(500, 522);
			params.put("videocall_uuid", videoCallUuid);
		}else if (callMode == AVChatType.AUDIO.getValue()) {
			// 语音
			url = UrlBuilder.buildVersionedDispatchUrl(1300, 1322);
			params.put("audiocall_uuid", videoCallUuid);
		LogUtils.logError("sam 1322"+ params.toString());
		}
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
			
			@Override
			public void onFailure() {
				LogUtils.logInfo("getVideoCharmRankingFromServer failed");
				if (callback != null) {
					callback.onFailure(null);
				}
			}
			
			@Override
			public void onSuccess(String response) {
				LogUtils.logError(" 1322 sam"+response);
				
				try {
					JSONObject jsonobject = new JSONObject(response);
					int status = jsonobject.optInt("status",0);
					if(status==0){
						if(callback!=null){
							JSONArray charmInfo = jsonobject.optJSONObject("content").optJSONArray("charm_info");
							if (charmInfo != null) {
								List<VideoRankingBean> videoRankingBeans  = new ArrayList<VideoRankingBean>();
								for (int i = 0; i < charmInfo.length(); i++) {
									VideoRankingBean videoRankingBean = new VideoRankingBean();
									videoRankingBean.setRank(charmInfo.optJSONObject(i).optInt("rank"));
									videoRankingBean.setValue(charmInfo.optJSONObject(i).optString("charm_value"));
									// In the charm list each entry object is itself the user
									// record. The intimacy ranking instead reads a nested
									// user_info.
									videoRankingBean.setUserInfo(new UserInfoBean(charmInfo.optJSONObject(i)));
									videoRankingBeans.add(videoRankingBean);
								}
								// 自己的排行
								JSONObject mm_charm_info = jsonobject.optJSONObject("content").optJSONObject("mm_charm_info");
								VideoRankingBean videoRankingBean = new VideoRankingBean();
								videoRankingBean.setRank(mm_charm_info.optInt("rank"));
								videoRankingBean.setValue(mm_charm_info.optString("charm_value"));
								videoRankingBean.setUserInfo(new UserInfoBean(mm_charm_info));
								VideoRankingPageBean bean = new VideoRankingPageBean();
								bean.setVideoRankingBeans(videoRankingBeans);
								bean.setMineVideoRankingBean(videoRankingBean);
								callback.onSuccess(bean);
							} else {
								callback.onFailure(null);
							}
						}
						
					}else{
						if (callback != null) {
							callback.onFailure(null);
						}
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onFailure(null);
					}
					e.printStackTrace();
					LogUtils.logInfo("getVideoCharmRankingFromServer parse failed:" + e.getMessage());
				}
				
			}
		});
	}
	
	
	/**
	 * 
	 * @desc 1321和521接口，获取亲密排行
	 *
	 * @param context
	 * @param videoCallUuid
	 * @param callMode
	 * @param callback
	 */
	public static void getVideoDearRanking(Context context,String videoCallUuid,int callMode,final Callback callback){
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		// videocall_uuid is set before the mode check, so audio requests send it together with
		// audiocall_uuid.
		params.put("videocall_uuid", videoCallUuid);
		String url = "";
		if (callMode == AVChatType.VIDEO.getValue()) {
			// 视频
			url = UrlBuilder.buildVersionedDispatchUrl(500, 521);
			params.put("videocall_uuid", videoCallUuid);
		}else if (callMode == AVChatType.AUDIO.getValue()) {
			// 语音
			url = UrlBuilder.buildVersionedDispatchUrl(1300, 1321);
			params.put("audiocall_uuid", videoCallUuid);
		}
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
			@Override
			public void onFailure() {
				LogUtils.logInfo("getVideoDearRankingFromServer failed");
				if (callback != null) {
					callback.onFailure(null);
				}
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobject = new JSONObject(response);
					int status = jsonobject.optInt("status", 0);
					if (status ==0) {
						
						if (callback !=null) {
							JSONArray dear_info = jsonobject.optJSONObject("content").optJSONArray("dear_info");
							if(dear_info !=null){
								List<VideoRankingBean> videoRankingBeans = new ArrayList<VideoRankingBean>();
								for (int i = 0; i < dear_info.length(); i++) {
									VideoRankingBean videoRankingBean = new VideoRankingBean();
									videoRankingBean.setRank(dear_info.optJSONObject(i).optInt("rank"));
									videoRankingBean.setValue(dear_info.optJSONObject(i).optString("dear_value"));
									// Intimacy entries keep the user inside a nested user_info
									// object.
									videoRankingBean.setUserInfo(new UserInfoBean(dear_info.optJSONObject(i).optJSONObject("user_info")));
									videoRankingBeans.add(videoRankingBean);
								}
								// For this ranking, the page's "mine" entry is filled from
								// content.customer_dear_info.
								JSONObject customer_dear_info = jsonobject.optJSONObject("content").optJSONObject("customer_dear_info");
								VideoRankingBean videoRankingBean = new VideoRankingBean();
								videoRankingBean.setRank(customer_dear_info.optInt("rank"));
								videoRankingBean.setValue(customer_dear_info.optString("dear_value"));
								videoRankingBean.setUserInfo(new UserInfoBean(customer_dear_info.optJSONObject("user_info")));
								VideoRankingPageBean bean = new VideoRankingPageBean();
								bean.setVideoRankingBeans(videoRankingBeans);
								bean.setMineVideoRankingBean(videoRankingBean);
								callback.onSuccess(bean);
							} else {
								callback.onFailure(null);
							}
						}
					}else {
						if (callback != null) {
							callback.onFailure(null);
						}
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onFailure(null);
					}
					e.printStackTrace();
					LogUtils.logInfo("getVideoDearRankingFromServer parse failed:" + e.getMessage());
				}
			}
		});
	}
	
	/**
	 * Fetches the payment configuration (400, 446). The whole response object is passed to
	 * PayUtils.parsePayConf, and the resulting ProductBean is the success payload.
	 */
	public static void getPayInfo(Context context,final Callback callback){
		HashMap<String, Object> params =   ChatUtils.buildCommonParams(context);
		
		UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(400, 446), params, new HttpCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobject = new JSONObject(response);
					int status = jsonobject.optInt("status", 0);
					if (status == 0) {
						ProductBean productBean = PayUtils.parsePayConf(jsonobject);
						callback.onSuccess(productBean);
					} else {
						String description = jsonobject.optString("description");
						callback.onFailure(description);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure("");
				}
				
			}
			
			@Override
			public void onFailure() {
				if (callback != null) {
					// A network error passes the Integer 3. A server error passes "description"
					// and a parse error passes "".
					callback.onFailure(3);
				}
			}
		});
		
	}
	

	
	/**
	 * @param context
	 * @param userid
	 * @param videoCallUuid
	 * @param content
	 * @param callback
	 */
	public static void reportCustomer(Context context,String userid ,long videoCallUuid ,String content,final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("vuserid", userid);
		// Unlike most other methods, the call id here is a long.
		params.put("wy_videocall_uuid", videoCallUuid);
		params.put("content",content);
		UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(100, 123), params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure(null);
				}
				
			}
			
			@Override
			public void onSuccess(String response) {
				LogUtils.logInfo("reportCustomer str_ok: " + response);
				try {
					JSONObject jsonobject = new JSONObject(response);
					int status = jsonobject.optInt("status", 0);
					if(status == 0){
						if(callback != null) {
							JSONObject base_info = jsonobject.optJSONObject("content").optJSONObject("base_info");
							if(base_info != null) {
								// The success payload is the integer blacklist_flag from
								// base_info, defaulting to 0.
								callback.onSuccess(base_info.optInt("blacklist_flag", 0));
							}
						}
					}else{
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
	 * 上传日志
	 * @param logType
	 * @param content
	 * @param time
	 * @param fileName
	 */
	public static void uploadTextLog(final int logType, final String content, final long time, final String fileName) {
		// Null or empty content writes nothing and starts no thread.
		if (content != null && !TextUtils.isEmpty(content.toString())) {
			// The file write and the upload start on a new thread, so the caller is never blocked
			// on disk I/O.
			new Thread(new Runnable() {
				@Override
				public void run() {
					File file = new File(FileDirs.getLogDirectory());
					if (!file.exists()) {
						// Creates the log directory on first use.
						file.mkdirs();
					}
					// The name joins the timestamp and fileName, e.g. time 42 and fileName "call"
					// give "42_call.txt".
					File textFile = new File(file, time + "_" + fileName + ".txt");
					FileStore.writeFile(content.toString(), textFile);
					// Uses the application context because the caller passes none. No callback is
					// given, and uploadFileToServer deletes the file afterwards.
					uploadFileToServer(WemeApplication.appContext, textFile.getAbsolutePath(), String.valueOf(logType), String.valueOf(time), fileName, null, null);
				}
			}).start();
			
		}
	}
	
	/**
	 * @desc 400，408接口用于发礼物
	 *
	 * @param context
	 * @param videoCallUUid
	 * @param otherUserId
	 * @param coin
	 * @param giftId
	 * @param type
	 * @param callback
	 */
	public static void sendGiftToServer(final Context context, String videoCallUUid, String otherUserId, int coin,String giftId,int type, final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("videocall_uuid",videoCallUUid);
		params.put("vuserid", otherUserId);
		params.put("coin",coin);
		params.put("gift_id",giftId);
		params.put("gift_position",type);
		UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(400, 408), params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure("");
				}
				
			}
			
			@Override
			public void onSuccess(String response) {
				LogUtils.logError("sendGiftToServer str_ok:" + response);
				try {
					JSONObject data = new JSONObject(response);
					int status = data.optInt("status", 0);
					if(status == 0){
						// The returned content is cached before the callback check, the same as
						// after fetching the gift list.
						VideoCallUtils.saveCoinGiftInfo(data.optString("content"));
						if (callback != null) {
							JSONObject content = data.optJSONObject("content");
							JSONObject base_info = content.optJSONObject("base_info");
							int surplusCoin = base_info.optInt("surplus_coin");
							// The remaining coin balance is broadcast before the caller is
							// notified, so other screens see the new value even if no callback is
							// given.
							Broadcasts.sendUpdateChatCoin(context, surplusCoin);
							callback.onSuccess(surplusCoin);
						}
						
					}else{
						if (callback != null) {
							// On a server failure the payload is the response's "id", not its
							// description.
							callback.onFailure(data.optString("id"));
						}						
					}
				} catch (Exception e) {
					FileStore.logVideo("sendGiftToServer parse Error: " + e.getMessage());
					if (callback != null) {
						callback.onFailure("");
					}
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * @desc type 
	 * 1上传 customer_channel_id
	 * 2上传通话计时
	 * 3上传 operate_flag
	 * 4上传超时状态
	 * 5上传 operate_flag 和超时状态
	 * 
	 * @param context
	 * @param callType 状态标示
	 * @param call_userid 通话用户id
	 * @param customer_channel_id
	 * @param video_call_uuid  通话id
	 * @param wy_callid  网易id标记
	 * @param idx 通话计时
	 * @param operate_flag  上线标记
	 * @param cancelByTimeout 邀请加入视频鉴定超时超时状态
	 * @param callMode
	 * @param callback
	 */
	public static void sendVideoCallStatus(Context context,int callType,String call_userid,String customer_channel_id,String video_call_uuid,String wy_callid,long idx,boolean operate_flag,boolean cancelByTimeout,int callMode,final Callback callback){
		// callType selects which fields are sent. 1 sends only customer_channel_id. 2 and 3 send
		// both the call uuid and the wy id, with idx for 2 and operate_flag for 3. 4 and 5 send
		// only the call uuid, with the timeout status for 4 and both flags for 5. Any other value
		// sends only the common parameters, without "type".
		HashMap<String, Object>	params = ChatUtils.buildCommonParams(context);
		String url = "";
		switch (callType) {
		case 1:
			params.put("type", callType);
			params.put("call_userid", call_userid);
			params.put("customer_channel_id", customer_channel_id);
			break;
		case 2:
			params.put("type", callType);
			params.put("call_userid", call_userid);
			if (callMode == AVChatType.VIDEO.getValue()) {
				// 视频
				params.put("videocall_uuid", video_call_uuid);
				params.put("wy_videocall_uuid", wy_callid);
			}else if (callMode == AVChatType.AUDIO.getValue()) {
				// 语音
				params.put("audiocall_uuid", video_call_uuid);
				params.put("wy_audiocall_uuid", wy_callid);
			}
			params.put("idx", idx);
			break;
		case 3:
			params.put("type", callType);
			params.put("call_userid", call_userid);
			if (callMode == AVChatType.VIDEO.getValue()) {
				// 视频
				params.put("videocall_uuid", video_call_uuid);
				params.put("wy_videocall_uuid", wy_callid);
			}else if (callMode == AVChatType.AUDIO.getValue()) {
				// 语音
				params.put("audiocall_uuid", video_call_uuid);
				params.put("wy_audiocall_uuid", wy_callid);
			}
			params.put("operate_flag", operate_flag ? 1 : 0);
			break;
		case 4:
			params.put("type", callType);
			params.put("call_userid", call_userid);
			if (callMode == AVChatType.VIDEO.getValue()) {
				// 视频
				params.put("videocall_uuid", video_call_uuid);
			}else if (callMode == AVChatType.AUDIO.getValue()) {
				// 语音
				params.put("audiocall_uuid", video_call_uuid);
			}	
			params.put("timout_status", cancelByTimeout ? 1 : 0);
			LogUtils.logInfo("cancelByTimeOut:" + cancelByTimeout);
			break;
		case 5:
			params.put("type", callType);
			params.put("call_userid", call_userid);
			if (callMode == AVChatType.VIDEO.getValue()) {
				// 视频
				params.put("videocall_uuid", video_call_uuid);
			}else if (callMode == AVChatType.AUDIO.getValue()) {
				// 语音
				params.put("audiocall_uuid", video_call_uuid);
			}	
			params.put("operate_flag", operate_flag ? 1 : 0);
			params.put("timout_status", cancelByTimeout ? 1 : 0);	
			break;

		default:
			break;
		}
		// The endpoint depends only on callMode, (500, 501) for video and (1300, 1301) for audio.
		// It is the same for every callType.
		if(callMode==AVChatType.VIDEO.getValue()){
			url = UrlBuilder.buildVersionedDispatchUrl(500, 501);
		}else if ( callMode==AVChatType.AUDIO.getValue() ) {
			url=UrlBuilder.buildVersionedDispatchUrl(1300, 1301);
		}
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
			@Override
			public void onSuccess(String response) {
				LogUtils.logError("doStart "+response);
				try {
					JSONObject jsonobject = new JSONObject(response);
					int status = jsonobject.optInt("status", 0);
					if (status == 0) {

						if (callback != null) {
							// The success payload is a CallInfoBean built from content. It is
							// given callMode so it can read the mode-specific fields.
							CallInfoBean callInfoBean = new CallInfoBean(jsonobject.optJSONObject("content"), callMode);
							if (callType==1) {
								JSONObject jsonObject = jsonobject.optJSONObject("content").optJSONObject("base_info");
								String camera_status = jsonObject.optString("camera_status");
								String camera_tips = jsonObject.optString("camera_tips");
							}
							callback.onSuccess(callInfoBean);
						}
						
					} else {
						if (callback != null) {
							// The failure payload pairs the server's "id" with its "description"
							// in a TagItem.
							TagItem tagItem = new TagItem(jsonobject.optString("id"),jsonobject.optString("description"));
							callback.onFailure(tagItem);
						}
						
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onFailure(null);
					}
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure() {
				LogUtils.logInfo("sendVideoCallStatusToServer hcpo_error");
				// Only a failed type 1 request is reported to statistics, under CODE_402 with the
				// called user's id.
				if (callType == 1) {
					ReportSender.report(context, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_402, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE,AppConstants.DEFAULT_VALUE,AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, call_userid);
				}
				if (callback != null) {
					callback.onFailure(null);
				}
				
			}
		});
		
	}

	
	
	
	/**
	 * @desc 508，1308：提交响铃时间
	 *
	 * @param context
	 * @param videoCallUuid
	 * @param callMode
	 * @param callback
	 */
	public static void submitCallRingTime(Context context,String videoCallUuid,int callMode,final Callback callback){
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		String url = "";
		// Video uses (500, 508) with videocall_uuid. Audio uses (1300, 1308) with audiocall_uuid.
		if (callMode == AVChatType.VIDEO.getValue()) {
			// 视频
			url = UrlBuilder.buildVersionedDispatchUrl(500, 508);
			params.put("videocall_uuid", videoCallUuid);
		}else if (callMode == AVChatType.AUDIO.getValue()) {
			// 语音
			url = UrlBuilder.buildVersionedDispatchUrl(1300, 1308);
			params.put("audiocall_uuid", videoCallUuid);
		}
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
			@Override
			public void onFailure() {
				LogUtils.logInfo("submitCallRingTime hcpo_error ");
				if (callback != null) {
					callback.onFailure(null);
				}
				
			}
			
			@Override
			public void onSuccess(String response) {
				LogUtils.logInfo("508+sam 1308"+response);
				try {
					JSONObject jsonobject = new JSONObject(response);
					int status = jsonobject.optInt("status", 0);
					if(status==0){
						if (callback!= null) {
							callback.onSuccess(null);
						}
					}else{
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
	 * 
	 * @desc 1307，507  ：提交通话结束数据
	 *
	 * @param context
	 * @param userid
	 * @param wyCallId
	 * @param feelFlag
	 * @param tag_ids
	 * @param pageBean 通话时长、消费与亲密值
	 * @param callType
	 * @param star
	 * @param callback
	 */
	public static void submitCallEndInfo(Context context,String userid,long wyCallId,boolean feelFlag ,
			String tag_ids,final CallEndPageBean pageBean,int callType,int star,final Callback callback) {
		// pageBean is read here, before any request, so it must not be null.
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("vuserid", userid);
		params.put("total_time", pageBean.getVideoTime());
		params.put("total_consume",pageBean.getTotalConsume());
		params.put("dear_value",pageBean.getDearValue());
		params.put("feel_type",feelFlag ? 1 : 0);
		params.put("tag_ids", tag_ids);
		params.put("star", star);
		String url = "";
		// Despite its name, callType holds the AVChatType value here, as callMode does in the
		// other methods.
		if (callType == AVChatType.VIDEO.getValue()) {
			// 视频
			url = UrlBuilder.buildVersionedDispatchUrl(500, 507);
			params.put("wy_videocall_uuid", wyCallId);
		}else if (callType == AVChatType.AUDIO.getValue()) {
			// 语音
			url = UrlBuilder.buildVersionedDispatchUrl(1300, 1307);
			params.put("wy_audiocall_uuid", wyCallId);
		}	
		UploadHelper.postRequest(null, url, params, new HttpCallback() {

			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure(null);
				}
				
			}
			
			@Override
			public void onSuccess(String response) {
				LogUtils.logError("****1307**** "+response);
			try {
				JSONObject jsonobject = new JSONObject(response);
				int status =jsonobject.optInt("status", 0);
				if(status==0){
					if (callback!=null) {
						callback.onSuccess(null);
					}
				}else{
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
	 * 上传日志文件
	 * 
	 */
	public static void uploadLocalFile(final Context context, final String name) {
		// The file is looked up under FileDirs.getLogDirectory(). If it is missing, the method returns
		// silently.
		File file = new File(FileDirs.getLogDirectory() + File.separator + name);
		if (!file.exists()) {
			return;
		}
		
		final String path = file.getAbsolutePath();
		UploadHelper.uploadFile(context, path, ".txt", true, new DownloadCallback() {
			@Override
			public void onSuccess(String response, Object extra) {
				try {
					JSONObject obj = new JSONObject(response);
					int status = obj.optInt("status", 0);
					if (status == 0) {
						JSONObject content = obj.optJSONObject("content");
						String url = content.optString("url");
						// The uploaded file's URL is reported under StatisticsCodes.LOG, together
						// with the file name.
						ReportSender.reportWithArgs4(context, AppConstants.DEFAULT_VALUE, StatisticsCodes.LOG, AppConstants.DEFAULT_VALUE, name, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, url,
								AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
						// 上传成功后删除本地文件
						File file = new File(path);
						// The local copy is deleted only after a status-0 response. A non-zero
						// status, a parse error or a failed upload leaves it on disk.
						if (file.isFile() && file.exists()) {
							file.delete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(Long current, Long total, Object extra) {
			}

			@Override
			public void onFailure(Object extra) {

			}
		});
	}
	
	/**
	 * Uploads a file with a type and timestamp, then reports the returned URL under CODE_414
	 * together with the time and fileName.
	 */
	public static void uploadFileToServer(Context context,String path,final String type,String time,String fileName,Object tag,Callback callback) {
		 
		UploadHelper.uploadFileWithType(context,path, type, time, tag, true, new DownloadCallback() {
			@Override
			public void onSuccess(String response, Object args) {
				try {
					JSONObject obj = new JSONObject(response);
					int status = obj.optInt("status", 0);
					if (status == 0) {
						JSONObject content = obj.optJSONObject("content");
						String url = content.getString("url").toString();
						ReportSender.reportWithArgs4(context, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_414, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, url,
								AppConstants.DEFAULT_VALUE, time, fileName);
						//删除上传文件
						File file = new File(path);
						// Deleted after a status-0 upload. A non-zero status or an unparsable
						// response leaves the file in place.
						if (file.isFile() && file.exists()) {
							file.delete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(Long current, Long total, Object tag) {
			}

			@Override
			public void onFailure(Object tag) {
				// On a transport failure the file is also deleted, so it is not kept for a later
				// upload.
				FileDirs.deleteFile(path);
			}
		});  
	}
	
}
