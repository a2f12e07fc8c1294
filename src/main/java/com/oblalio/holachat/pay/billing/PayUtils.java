/*
 * Static helpers for the payment screens: parsers that turn server JSON responses into bean
 * objects, storage of the last consumed Play purchase in per-user preferences, lookup of SKU
 * details and a background order save. The JSON parsers treat a missing status as 0, which they
 * take as success. savePurchaseInfo, getPaySuccessInfo and clearPaySuccessInfo share one key
 * scheme. Each key is a prefix chosen by product type 1 or 2 plus the current user id, with four
 * slots holding sku, package name, purchase token and order id.
 */
package com.oblalio.holachat.pay.billing;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.TaskExecutor;
import com.oblalio.holachat.pay.bean.OrderInfoBean;
import com.oblalio.holachat.pay.bean.PayParamsBean;
import com.oblalio.holachat.pay.bean.PayResultBean;
import com.oblalio.holachat.pay.bean.ProductBean;
import com.oblalio.holachat.pay.bean.ProductGroupBean;
import com.oblalio.holachat.pay.bean.ReasonBean;
import com.oblalio.holachat.pay.db.OrderDao;

import deviceinfo.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>支付工具类</p>
 */

public class PayUtils {

	/**
	 * Static, so one value is shared by every caller in the process.
	 */
	public static boolean payInProgress = false;
	/**
	 * <p>parsePayConf</p>
	 *
	 * @param obj obj
	 * @return ProductBean
	 */
	public static ProductBean parsePayConf(JSONObject obj) {
		// optInt defaults to 0, so a response without a status is parsed as success; e.g.
		// {"status":1} returns null at once.
		if (obj.optInt("status", 0) == 0) {
			JSONObject content = obj.optJSONObject("content");
			JSONObject payConf = content.optJSONObject("pay_conf");
			if (payConf != null) {
				return new ProductBean(payConf);
			}
		}
		// Null means either a nonzero status or no pay_conf object.
		return null;
	}

	/**
	 * <p>parseFailTips</p>
	 *
	 * @param obj obj
	 * @return reason list
	 */
	public static List<ReasonBean> parseFailTips(JSONObject obj) {
		// Never returns null: a null input or a missing or empty fail_tips array yields an empty
		// list.
		List<ReasonBean> list = new ArrayList<>();
		if (obj != null) {
			JSONObject content = obj.optJSONObject("content");
			JSONArray array = content.optJSONArray("fail_tips");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					ReasonBean bean = new ReasonBean(array.optJSONObject(i));
					list.add(bean);
				}
			}
		}

		return list;
	}

	/**
	 * <p>parsePayInfo</p>
	 *
	 * @param obj obj
	 * @return ProductGroupBean
	 */
	public static ProductGroupBean parsePayInfo(JSONObject obj) {
		// The bean is returned even on a nonzero status, in that case with none of its fields set.
		ProductGroupBean bean = new ProductGroupBean();
		if (obj.optInt("status", 0) == 0) {
			JSONObject content = obj.optJSONObject("content");
			JSONObject baseInfo = content.optJSONObject("base_info");
			// The group fields carry base_info values: total_coin becomes the group id, chit_info
			// the name and pay_tips the description.
			bean.setGroupId(baseInfo.optString("total_coin"));
			bean.setGroupName(baseInfo.optString("chit_info"));
			bean.setGroupDesc(baseInfo.optString("pay_tips"));

			JSONArray payConfs = content.optJSONArray("pay_confs");
			ArrayList<ArrayList<ProductBean>> arrayLists = new ArrayList<>();
			if (payConfs != null && payConfs.length() > 0) {
				// All products go into a single inner list, so products holds exactly one group;
				// with no pay_confs, products is not set at all.
				ArrayList<ProductBean> subLists = new ArrayList<>();
				for (int i = 0; i < payConfs.length(); i++) {
					JSONObject json = payConfs.optJSONObject(i);
					subLists.add(new ProductBean(json));
				}
				arrayLists.add(subLists);
				bean.setProducts(arrayLists);
			}
		}
		return bean;
	}

	/**
	 * <p>parseRewardList</p>
	 *
	 * @param result result
	 * @return PayParamsBean
	 */
	public static List<PayParamsBean> parseRewardList(String result) {
		List<PayParamsBean> list = new ArrayList<>();
		// Any exception ends parsing and returns the items added so far; invalid JSON gives an
		// empty list.
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.optInt("status", 0) == 0) {
				JSONObject obj = jsonObject.optJSONObject("content");
				JSONArray array = obj.optJSONArray("reward_info");
				if(array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						// Fields are stored in PayParamsBean slots as they stand: id in nonceStr,
						// formatted adate in appId, reward in sign, type in payType and
						// process_status in readStatus.
						PayParamsBean payParamsBean = new PayParamsBean();
						JSONObject json = array.getJSONObject(i);
						payParamsBean.setNonceStr(json.optString("id"));
						// adate is read as seconds since the epoch and formatted by formatTime.
						payParamsBean.setAppId(formatTime(json.optLong("adate")));
						payParamsBean.setSign(json.optString("reward"));
						payParamsBean.setPayType(json.optInt("type"));
						payParamsBean.setReadStatus(json.optInt("process_status"));
						list.add(payParamsBean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  list;
	}

	/**
	 * <p>parseOrderList</p>
	 *
	 * @param result result
	 * @return OrderInfoBean
	 */
	public static List<OrderInfoBean> parseOrderList(String result) {
		List<OrderInfoBean> list = new ArrayList<>();
		// As in parseRewardList, a failure keeps the entries parsed before it.
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.optInt("status", 0) == 0) {
				JSONObject obj = jsonObject.optJSONObject("content");
				JSONArray array = obj.optJSONArray("trade_info");
				if(array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						OrderInfoBean orderInfoBean = new OrderInfoBean();
						JSONObject json = array.getJSONObject(i);
						orderInfoBean.setId(json.optString("id"));
						// Unlike in the reward list, adate is kept as the raw string without
						// formatting.
						orderInfoBean.setOrderTime(json.optString("adate"));
						orderInfoBean.setOrderPrice(json.optString("cost"));
						orderInfoBean.setGoldCoin(json.optString("guda_coin"));
						orderInfoBean.setType(json.optInt("type"));
						orderInfoBean.setOrderStatus(json.optString("status"));
						orderInfoBean.setOrderDescription(json.optString("description"));
						orderInfoBean.setOrderParam(json.optString("remark"));
						orderInfoBean.setReadStatus(json.optInt("read_status"));
						list.add(orderInfoBean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  list;
	}

	/**
	 * <p>getGiftPositionText</p>
	 *
	 * @param count position
	 * @return Gift Position Text
	 */
	public static String getGiftPositionText(int count) {
		String text;
		// Only positions 1 to 3 have text; any other count, including 0, gives an empty string.
		switch (count) {
			case 3:
				text = DensityUtil.getString(R.string.get_giftPosition_3);
				break;
			case 2:
				text = DensityUtil.getString(R.string.get_giftPosition_2);
				break;
			case 1:
				text = DensityUtil.getString(R.string.get_giftPosition_1);
				break;
			default:
				text = "";
				break;
		}

		return text;
	}

	/**
	 * <p>parseWithdrawalAccount</p>
	 *
	 * @param obj obj
	 * @return PayResultBean
	 */
	public static PayResultBean parseWithdrawalAccount(JSONObject obj) {

		PayResultBean bean = null;

		// Null input gives null. Otherwise each server field lands in a PayResultBean slot:
		// no_tq_reward in code, account in orderId, name in payUrl, mobile in tradeNo and rule in
		// signature.
		if (obj != null) {
			bean = new PayResultBean();
			bean.setCode(obj.optInt("no_tq_reward"));
			bean.setOrderId(obj.optString("account"));
			bean.setPayUrl(obj.optString("name"));
			bean.setTradeNo(obj.optString("mobile"));
			bean.setSignature(obj.optString("rule"));
		}
		return bean;
	}

	/**
	 *<p>格式化时间</p>
	 *
	 * @param time time
	 * @return 格式化后的时间
	 */
	public static String formatTime(long time) {
		String format = "";
		// A new formatter is made on each call, using the device's default time zone and locale,
		// so no formatter instance is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		try {
			// The input is in seconds and is multiplied to milliseconds; e.g. 60 gives 1970/01/01
			// 00:01 when the default time zone is UTC.
			format = sdf.format(time * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return format;
	}

	/**
	 *<p>save pay success info</p>
	 *
	 * @param payInfo pay info
	 */
	public static void savePurchaseInfo(Purchase payInfo, String orderId, int mProductType) {
		// Each value is stored under its prefix plus the current user id, so different users on
		// one device keep separate records; product types other than 1 and 2 write nothing.
		if(mProductType == 1){
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO01" + UserInfoBean.getHolaUserId(WemeApplication.appContext), payInfo.getSku());
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO02" + UserInfoBean.getHolaUserId(WemeApplication.appContext), payInfo.getPackageName());
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO03" + UserInfoBean.getHolaUserId(WemeApplication.appContext), payInfo.getPurchaseToken());
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO04" + UserInfoBean.getHolaUserId(WemeApplication.appContext), orderId);
		}else if(mProductType == 2){
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_VIP_INFO01" + UserInfoBean.getHolaUserId(WemeApplication.appContext), payInfo.getSku());
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_VIP_INFO02" + UserInfoBean.getHolaUserId(WemeApplication.appContext), payInfo.getPackageName());
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_VIP_INFO03" + UserInfoBean.getHolaUserId(WemeApplication.appContext), payInfo.getPurchaseToken());
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_VIP_INFO04" + UserInfoBean.getHolaUserId(WemeApplication.appContext), orderId);
		}
	}

	/**
	 * <p>getPaySuccessInfo</p>
	 *
	 * @param mProductType mProductType
	 * @return PaySuccessInfo
	 */
	public static String[] getPaySuccessInfo(int mProductType) {
		// Stays null for unknown types or when the sku slot is empty, which is how a cleared or
		// never-saved record is detected.
		String[] paySuccessInfo = null;
		if (mProductType == 1) {
			if(!TextUtils.isEmpty(PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO01" + UserInfoBean.getHolaUserId(WemeApplication.appContext)))){
				// The order matches savePurchaseInfo: sku, package name, purchase token, order id.
				paySuccessInfo = new String[4];
				paySuccessInfo[0] = PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO01" + UserInfoBean.getHolaUserId(WemeApplication.appContext));
				paySuccessInfo[1] = PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO02" + UserInfoBean.getHolaUserId(WemeApplication.appContext));
				paySuccessInfo[2] = PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO03" + UserInfoBean.getHolaUserId(WemeApplication.appContext));
				paySuccessInfo[3] = PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO04" + UserInfoBean.getHolaUserId(WemeApplication.appContext));
			}
		} else if (mProductType == 2) {
			if(!TextUtils.isEmpty(PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_VIP_INFO01" + UserInfoBean.getHolaUserId(WemeApplication.appContext)))){
				paySuccessInfo = new String[4];
				paySuccessInfo[0] = PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_VIP_INFO01" + UserInfoBean.getHolaUserId(WemeApplication.appContext));
				paySuccessInfo[1] = PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_VIP_INFO02" + UserInfoBean.getHolaUserId(WemeApplication.appContext));
				paySuccessInfo[2] = PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_VIP_INFO03" + UserInfoBean.getHolaUserId(WemeApplication.appContext));
				paySuccessInfo[3] = PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_VIP_INFO04" + UserInfoBean.getHolaUserId(WemeApplication.appContext));
			}
		}
		return paySuccessInfo;
	}

	/**
	 * <p>clearPaySuccessInfo</p>
	 *
	 * @param mProductType mProductType
	 */
	public static void clearPaySuccessInfo(int mProductType) {
		// Values are overwritten with empty strings rather than removed; getPaySuccessInfo treats
		// an empty sku slot as no record.
		if (mProductType == 1) {
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO01" + UserInfoBean.getHolaUserId(WemeApplication.appContext), "");
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO02" + UserInfoBean.getHolaUserId(WemeApplication.appContext), "");
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO03" + UserInfoBean.getHolaUserId(WemeApplication.appContext), "");
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO04" + UserInfoBean.getHolaUserId(WemeApplication.appContext), "");

		} else if (mProductType == 2) {
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_VIP_INFO01" + UserInfoBean.getHolaUserId(WemeApplication.appContext), "");
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_VIP_INFO02" + UserInfoBean.getHolaUserId(WemeApplication.appContext), "");
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_VIP_INFO03" + UserInfoBean.getHolaUserId(WemeApplication.appContext), "");
			PrefUtil.putString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_VIP_INFO04" + UserInfoBean.getHolaUserId(WemeApplication.appContext), "");
		}
	}

	/**
	 *<p>按 sku 查找商品详情</p>
	 *
	 * @param orderNumber sku
	 * @return 商品详情，找不到时为 null
	 */
	public static SkuDetails findSkuDetails(String orderNumber, List<SkuDetails> skuDetails) {
		// A linear scan returns the first entry whose sku equals orderNumber, and null for a null
		// or empty list or when nothing matches. orderNumber must be non-null, since equals is
		// called on it.
		if (skuDetails != null && skuDetails.size() > 0) {
			for (int i = 0; i < skuDetails.size(); i++) {
				if (orderNumber.equals(skuDetails.get(i).getSku() + "")) {
					return skuDetails.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * 在后台线程将订单入库
	 *
	 * @param context 上下文
	 * @param order 订单信息
	 */
	public static void saveOrderInBackground(final Context context, final OrderInfoBean order) {
		// Returns at once; the save runs later on the shared executor, and no result or error
		// reaches the caller.
		TaskExecutor.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				OrderDao.save(context, order);
			}
		});
	}
}
