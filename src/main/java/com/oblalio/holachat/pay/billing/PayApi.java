package com.oblalio.holachat.pay.billing;

import android.content.Context;

import app.api.ChatUtils;
import com.oblalio.holachat.comm.HttpCallback;
import com.oblalio.holachat.comm.bean.TagItem;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.DeviceInfo;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.pay.bean.ExpenditureItemBean;
import com.oblalio.holachat.pay.bean.ExpenditurePageBean;
import com.oblalio.holachat.pay.bean.OrderInfoBean;
import com.oblalio.holachat.pay.bean.PayParamsBean;
import com.oblalio.holachat.pay.bean.PayResultBean;
import com.oblalio.holachat.pay.bean.ProductGroupBean;
import com.oblalio.holachat.pay.bean.ReasonBean;
import com.oblalio.holachat.user.format.DateUtils2;
import com.oblalio.holachat.video.bean.TagBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付相关接口
 */
public class PayApi {

	/**
	 * Gem purchases use endpoint 441 and send gem_pay_category; createOrder uses 443 without it.
	 * Both failure paths pass a String: "0" for network or parse errors, otherwise the server's
	 * id.
	 */
	public static void createGemOrder(final Context context,final String productId,final int gemPayCategory,final Callback callback){
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("product_id", productId);
		params.put("order_client_time",DateUtils2.currentDateTime());
		params.put("gem_pay_category",gemPayCategory);
		String url = UrlBuilder.buildVersionedDispatchUrl(400, 441);
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure("0");
				}
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.optInt("status",0) == 0) {
						JSONObject base_info = json.optJSONObject("content");
						OrderInfoBean orderInfoBean = new OrderInfoBean(base_info, 18);
						callback.onSuccess(orderInfoBean);
					}else{
						String id=json.optString("id");
						callback.onFailure(id);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure("0");
				}
			}
		});
	}
	/**
	 * Same response handling as createGemOrder. Only the endpoint and the missing gem_pay_category
	 * differ.
	 */
	public static void createOrder(Context context, String productId, final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("product_id", productId);
		params.put("order_client_time",DateUtils2.currentDateTime());
		String url = UrlBuilder.buildVersionedDispatchUrl(400, 443);
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure("0");
				}
			}
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.optInt("status",0) == 0) {
						JSONObject base_info = json.optJSONObject("content");
						OrderInfoBean orderInfoBean =new OrderInfoBean(base_info,18);
						callback.onSuccess(orderInfoBean);
					}else{
						String id=json.optString("id");
						callback.onFailure(id);
					}
				}catch (Exception e) {
					e.printStackTrace();
					callback.onFailure("0");
				}
			}
		});
	}

	/**
	 * 发送赠送金币请求
	 * @param context
     * @param amount
     * @param payType
     * @param callback
     */
	public static  void  sendReward(Context context,String amount,int payType,final Callback callback){

		// The server reads amount under "reward" and payType under "type". Keep these keys
		// as they are even though they differ from the parameter names.
		HashMap<String,Object> params= ChatUtils.buildCommonParams(context);
		params.put("reward",amount);
		params.put("type",payType);
		UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(1000, 1011), params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure("");
				}
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);

					if (json.optInt("status",0) == 0) {
						JSONObject content = json.optJSONObject("content");
						JSONObject base_info=content.optJSONObject("base_info");
						// Stays 0 when the response carries no base_info, so callers get 0 rather
						// than an error in that case.
						int no_tq_reward=0;
						if(base_info!=null){
							no_tq_reward=base_info.optInt("no_tq_reward");
						}
						callback.onSuccess(no_tq_reward);
					} else {
						// On a server rejection the failure value is a TagItem holding the id and
						// description. Network and parse errors pass "" instead, so callers must
						// check the argument's type.
						TagItem tagItem = new TagItem(json.optString("id"),json.optString("description"));
						callback.onFailure(tagItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure("");
				}
			}
		});

	}

	public static void getOrderDetail(Context context,String orderUuid, final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("order_uuid", orderUuid);

		String url = UrlBuilder.buildVersionedDispatchUrl(3700, 3711);

		UploadHelper.postRequest(null, url, params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					// Network errors here report the integer 3, while server-side failures report
					// null.
					callback.onFailure(3);
				}
			}

			@Override
			public void onSuccess(String response) {

				try {
					JSONObject json = new JSONObject(response);
					if (json.optInt("status",0) == 0) {
						// The response is parsed as an order list and only its first entry is
						// returned. An empty or null list reports failure with null.
						List<OrderInfoBean> list = PayUtils.parseOrderList(response);
						if(list != null && list.size()>0){
							callback.onSuccess(list.get(0));
						}else{
							callback.onFailure(null);
						}
					} else {
						callback.onFailure(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * page and limit are sent unchanged. A failure passes "0" or the server's id string.
	 */
	public static void getWithdrawalList(Context context,int page,int limit,final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("page",page);
		params.put("limit",limit);
		String url = UrlBuilder.buildVersionedDispatchUrl(1000, 1014);
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure("0");
				}
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.optInt("status",0) == 0) {
						// Unlike the other list calls, every successful page overwrites this cache
						// entry, not just page 1, so the entry holds the last page fetched.
						FileStore.writeCacheValue("com.oblalio.holachatDRAWAL_LIST_DATA"+UserInfoBean.getHolaUserId(context),response);
						List<PayParamsBean> payParamsEntityList = PayUtils.parseRewardList(response);
						callback.onSuccess(payParamsEntityList);
					} else {
						String id=json.optString("id");
						callback.onFailure(id);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure("0");
				}
			}
		});
	}

	/**
	 * 提取金币
	 * @param context
	 * @param withdrawType     提取类型 1/2
	 * @param callback
	 */
	public static void getSurplusGudaCoin(Context context,final int withdrawType, final Callback callback){
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);

		String url="";
		// Only withdrawType values 1 and 2 choose an endpoint (410 and 411); callers should pass one of
		// those two.
		if(withdrawType==1){
			url = UrlBuilder.buildVersionedDispatchUrl(400, 410);
		}else if(withdrawType==2){
			url = UrlBuilder.buildVersionedDispatchUrl(400, 411);
		}
		UploadHelper.postRequest(null,
				url, params, new HttpCallback() {
					@Override
					public void onFailure() {
						if (callback != null) {
							callback.onFailure(0);
						}
					}
					@Override
					public void onSuccess(String response) {

						String surplus_guda_coin;
						try {
							JSONObject json = new JSONObject(response);
							if (json.optInt("status",0) == 0) {
								JSONObject content = json.optJSONObject("content");
								JSONObject base_info = content.optJSONObject("base_info");
								// surplus_guda_coin is passed on as a string. All failures in this
								// method pass the integer 0.
								surplus_guda_coin = base_info.optString("surplus_guda_coin");
								callback.onSuccess(surplus_guda_coin);
							} else {
								callback.onFailure(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onFailure(0);
						}

					}
				});

	}

	/**
	 * 取消订单
	 * @param context
	 * @param orderUuid //订单号
	 * @param orderPayType  //支付渠道
	 * @param reason  //取消原因
	 * @param callback
	 */
	public static void cancelOrder(Context context, String orderUuid, String orderPayType, String reason, final Callback callback) {
		// Sent fields are order_uuid, order_pay_type (the pay channel) and reason; all go out as
		// strings.
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("order_uuid", orderUuid);
		params.put("order_pay_type", orderPayType);
		params.put("reason", reason);
		String url = UrlBuilder.buildVersionedDispatchUrl(400, 422);
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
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
					if (json.optInt("status",0) == 0) {
						// Success and every failure both pass null, so callers can only tell the
						// outcome by which method is called.
						callback.onSuccess(null);
					}else{
						if (callback != null) {
							callback.onFailure(null);
						}
					}
				}catch (Exception e) {
					if (callback != null) {
						callback.onFailure(null);
					}
					e.printStackTrace();
				}
			}
		});
	}

    //验证购买
	public static void verifyGooglePurchase(Context context, String productId, String packageName, String purchaseToken, String yunOrderId, final Callback callback) {
		// The success value is the total_treasure_coin string. A missing base_info reports "0",
		// the same value a network or parse error gives, so the two cases can't be told apart by
		// payload.
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("product_id", productId);
		params.put("package_name", packageName);
		params.put("purchase_token", purchaseToken);
		params.put("order_uuid", yunOrderId);
		String url = UrlBuilder.buildVersionedDispatchUrl(400, 442);
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure("0");
				}
			}
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.optInt("status",0) == 0) {
						JSONObject content = json.optJSONObject("content");
						JSONObject base_info = content.optJSONObject("base_info");
						if (base_info != null) {
							String total_treasure_coin = base_info.optString("total_treasure_coin");
							callback.onSuccess(total_treasure_coin);
						} else {
							callback.onFailure("0");
						}
					} else {
						String id=json.optString("id");
						callback.onFailure(id);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure("0");
				}
			}
		});
	}
	//再次补单
	public static void verifyGooglePurchaseRetry(Context context, String productId, String packageName, String purchaseToken, String yunOrderId, final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("product_id", productId);
		params.put("package_name", packageName);
		params.put("purchase_token", purchaseToken);
		params.put("order_uuid", yunOrderId);
		String url = UrlBuilder.buildVersionedDispatchUrl(400, 444);
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure("0");
				}
			}

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.optInt("status",0) == 0) {
						JSONObject content = json.optJSONObject("content");
						JSONObject base_info = content.optJSONObject("base_info");
						if (base_info != null) {
							String total_treasure_coin = base_info.optString("total_treasure_coin");
							callback.onSuccess(total_treasure_coin);
						} else {
							callback.onFailure("0");
						}
					} else {
						String id=json.optString("id");
						callback.onFailure(id);
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure("0");
				}
			}
		});
	}
	/**
	 * did and userid are added on top of the common params. The user id is captured here so the
	 * cache key matches the user who made the request.
	 */
	public static void getPayHistory(Context context, final int page, int limit, final Callback listener) {

		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		String did = DeviceInfo.getUniqueId(context);
		final String userId = UserInfoBean.getHolaUserId(context);
		params.put("did", did);
		params.put("userid", userId);
		params.put("page", page);
		params.put("limit", limit);

		String url = UrlBuilder.buildVersionedDispatchUrl(3700, 3705);
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);

					if (json.optInt("status",0) == 0) {
						// Only the first page is cached, per user id, so a later page never
						// replaces the stored first screen.
						if (page == 1) {
							FileStore.writeCacheFile(context, "weme_pay_history_activity_data_info_KEY" + userId, response);
						}
						List<OrderInfoBean> list = PayUtils.parseOrderList(response);
						listener.onSuccess(list);
					} else {
						listener.onFailure(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				if (listener != null) {
					listener.onFailure(3);
				}
			}
		});
	}

	public static void getPayChannels(Context context, final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		String url = UrlBuilder.buildVersionedDispatchUrl(400, 421);

		UploadHelper.postRequest(null, url, params, new HttpCallback() {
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
					if (json.optInt("status",0) == 0) {
						// The status-0 response is parsed into a list of ReasonBean.
						List<ReasonBean> list = PayUtils.parseFailTips(json);
						callback.onSuccess(list);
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
	public static void getOrderInfo(Context context, String orderUuid, final Callback callback) {

		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("order_uuid", orderUuid);

		String url = UrlBuilder.buildVersionedDispatchUrl(400, 409);
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
			@Override
			public void onFailure() {
				if (callback != null) {
					callback.onFailure(3);
				}
			}
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);

					if (json.optInt("status",0) == 0) {
						JSONObject content = json.optJSONObject("content");
						// Only recharge_info is read. If it is absent the call fails with null
						// even though status was 0.
						JSONObject recharge_info = content.optJSONObject("recharge_info");
						if (recharge_info != null) {
							OrderInfoBean orderInfoBean = new OrderInfoBean();
							orderInfoBean.setOrderName(recharge_info.optString("order_name"));
							orderInfoBean.setOrderDescription(recharge_info.optString("order_description"));
							orderInfoBean.setOrderStatus(recharge_info.optString("order_status"));
							// The server field "coin" fills the bean's gold coin value.
							orderInfoBean.setGoldCoin(recharge_info.optString("coin"));
							orderInfoBean.setOrderUuid(recharge_info.optString("order_uuid"));
							orderInfoBean.setOrderPayType(recharge_info.optInt("order_pay_type"));
							orderInfoBean.setOrderTime(recharge_info.optString("order_time"));
							orderInfoBean.setOrderPrice(recharge_info.optString("order_price"));

							callback.onSuccess(orderInfoBean);
						} else {
							callback.onFailure(null);
						}
					} else {
						callback.onFailure(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void getPayActivityData(Context context, final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		String url = UrlBuilder.buildVersionedDispatchUrl(400, 448);
		UploadHelper.postRequest(null, url, params, new HttpCallback() {

			@Override
			public void onSuccess(String response) {
				try {
					LogUtils.logError("tomHTTP_VCMD_448"+response);
					JSONObject json = new JSONObject(response);
					if (json.optInt("status",0) == 0) {
						// The full raw response is cached for each user before parsing, so the
						// cache is written even if parsePayInfo then throws.
						FileStore.writeCacheFile(context, "weme_pay_activity_data_info_KEY"+UserInfoBean.getHolaUserId(context), response);
						ProductGroupBean productGroupBean = PayUtils.parsePayInfo(json);
						callback.onSuccess(productGroupBean);
					} else {
						String description=json.optString("description");
						// A server rejection passes its description string, a parse error passes
						// "", and a network error passes the integer 3.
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
					callback.onFailure(3);
				}
			}
		});
	}

	public static void getVideoPayActivityData(Context context, final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		String url = UrlBuilder.buildVersionedDispatchUrl(400, 447);
		UploadHelper.postRequest(null, url, params, new HttpCallback() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.optInt("status",0) == 0) {
						// Same as getPayActivityData but against endpoint 447 with its own cache
						// key.
						FileStore.writeCacheFile(context, "weme_video_pay_activity_data_info_KEY"+UserInfoBean.getHolaUserId(context), response);
						ProductGroupBean productGroupBean = PayUtils.parsePayInfo(json);
						callback.onSuccess(productGroupBean);
					} else {
						String description=json.optString("description");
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
					callback.onFailure(3);
				}
			}
		});
	}

	/**
	 * 提交账户信息
	 * @param context
	 * @param name
	 * @param account
	 * @param callback
	 */
	public static void submitAccountInfo(Context context,final String name, final String account, final Callback callback) {

		HashMap<String,Object> params= ChatUtils.buildCommonParams(context);
		params.put("name",name);
		params.put("account",account);
		UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(1000, 1013), params, new HttpCallback() {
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

					if (json.optInt("status",0) == 0) {
						// Success passes an empty string, and every failure passes null.
						callback.onSuccess("");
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

	public static void getWalletInfo(Context context, final Callback callback) {

		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		String url = UrlBuilder.buildVersionedDispatchUrl(1000, 1010);
		UploadHelper.postRequest(null, url, params, new HttpCallback() {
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
					if (json.optInt("status",0) == 0) {
						JSONObject content=json.optJSONObject("content");
						JSONObject base_info = content.optJSONObject("base_info");
						// base_info is handed to the parser as is, whether or not the response
						// contained it.
						PayResultBean payResultBean= PayUtils.parseWithdrawalAccount(base_info);

						callback.onSuccess(payResultBean);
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
	 * Success delivers an ExpenditurePageBean holding the item list, today's income, the
	 * more-pages flag, the timezone and the date range.
	 */
	public static void getExpenditureList(Context context, final int type,final int page, int limit, String exType,boolean hasType, final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("page", page);
		params.put("limit", limit);
		String url="";
		// type selects the endpoint: 1 posts to 428 and may add the "type" filter, 2 posts to 406.
		// The exType filter is sent only when type is 1 and hasType is true.
		if(1==type){
			if(hasType) params.put("type", exType);
			url = UrlBuilder.buildVersionedDispatchUrl(400, 428);
		}else if(2==type){
			url = UrlBuilder.buildVersionedDispatchUrl(400, 406);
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
				try {
					JSONObject json = new JSONObject(response);
					if (json.optInt("status",0) == 0) {
						if(page==1){
							// Only page 1 is cached. The key starts with type, so type 1 and type
							// 2 lists are stored apart for each user, for example
							// "1IN_EXPENDITURE_DATA_INFO" followed by the user id.
							FileStore.writeCacheFile(context,type+"IN_EXPENDITURE_DATA_INFO"+UserInfoBean.getHolaUserId(context), response);
						}
						// Nothing is parsed when no callback is given, though the page-1 cache
						// above is still written.
						if (callback != null) {
							ExpenditurePageBean expenditurePageBean = new ExpenditurePageBean();
							List<ExpenditureItemBean> list = ExpenditureItemBean.parseList(response,type);
							expenditurePageBean.setListBean(list);

							JSONObject content = json.optJSONObject("content");
							JSONObject base_info = content.optJSONObject("base_info");
							expenditurePageBean.setTodayCoin(base_info.optString("income"));
							// Any is_more value other than 0 means more pages exist; a missing
							// value counts as 0, so there are no more pages.
							expenditurePageBean.setHasMore(base_info.optInt("is_more",0)==0?false:true);
							expenditurePageBean.setTimezone(base_info.optString("timezone"));
							expenditurePageBean.setStartDate(base_info.optLong("start_date"));
							expenditurePageBean.setEndDate(base_info.optLong("end_date"));

							// The date_conf tag list is read only for type 1, so for type 2 the
							// page bean's tag list is never set here.
							if(type==1){
								JSONArray jsonArray=json.optJSONObject("content").optJSONArray("date_conf");

								if (jsonArray != null && jsonArray.length()> 0) {
									List<TagBean> entityList = new ArrayList<>();
									for (int j = 0; j < jsonArray.length(); j++) {
										JSONObject dateObject = jsonArray.optJSONObject(j);
										TagBean entity = new TagBean();
										entity.setId(dateObject.optString("date_id"));
										entity.setText(dateObject.optString("date_name"));
										entityList.add(entity);
									}
									expenditurePageBean.setTagBeanList(entityList);
								}
							}
							callback.onSuccess(expenditurePageBean);
						}
					}else{
						if (callback != null) {
							callback.onFailure(null);
						}
					}
				}catch (Exception e) {
					if (callback != null) {
						callback.onFailure(null);
					}
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Clears the income (type 1) or expenditure (type 2) records on the server (400,430).
	 */
	public static void clearRecords(Context context, int type, final Callback callback) {
		HashMap<String, Object> params = ChatUtils.buildCommonParams(context);
		params.put("type", type);
		UploadHelper.postRequest(null, UrlBuilder.buildVersionedDispatchUrl(400, 430), params, new HttpCallback() {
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
					if (json.optInt("status",0) == 0) {
						if (callback != null) {
							callback.onSuccess(null);
						}
					} else if (callback != null) {
						callback.onFailure(json.optString("id"));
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
