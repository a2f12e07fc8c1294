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

import org.json.a_2;
import org.json.b_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>支付工具类</p>
 */

public class PayUtils {

	public static boolean payInProgress = false;
	/**
	 * <p>parsePayConf</p>
	 *
	 * @param obj obj
	 * @return ProductBean
	 */
	public static ProductBean parsePayConf(b_2 obj) {
		if (obj.u("status", 0) == 0) {
			b_2 content = obj.w("content");
			b_2 payConf = content.w("pay_conf");
			if (payConf != null) {
				return new ProductBean(payConf);
			}
		}
		return null;
	}

	/**
	 * <p>parseFailTips</p>
	 *
	 * @param obj obj
	 * @return reason list
	 */
	public static List<ReasonBean> parseFailTips(b_2 obj) {
		List<ReasonBean> list = new ArrayList<>();
		if (obj != null) {
			b_2 content = obj.w("content");
			a_2 array = content.v("fail_tips");
			if (array != null && array.j() > 0) {
				for (int i = 0; i < array.j(); i++) {
					ReasonBean bean = new ReasonBean(array.q(i));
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
	public static ProductGroupBean parsePayInfo(b_2 obj) {
		ProductGroupBean bean = new ProductGroupBean();
		if (obj.u("status", 0) == 0) {
			b_2 content = obj.w("content");
			b_2 baseInfo = content.w("base_info");
			bean.setGroupId(baseInfo.z("total_coin"));
			bean.setGroupName(baseInfo.z("chit_info"));
			bean.setGroupDesc(baseInfo.z("pay_tips"));

			a_2 payConfs = content.v("pay_confs");
			ArrayList<ArrayList<ProductBean>> arrayLists = new ArrayList<>();
			if (payConfs != null && payConfs.j() > 0) {
				ArrayList<ProductBean> subLists = new ArrayList<>();
				for (int i = 0; i < payConfs.j(); i++) {
					b_2 json = payConfs.q(i);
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
		try {
			b_2 jsonObject = new b_2(result);
			if (jsonObject.u("status", 0) == 0) {
				b_2 obj = jsonObject.w("content");
				a_2 array = obj.v("reward_info");
				if(array != null && array.j() > 0) {
					for (int i = 0; i < array.j(); i++) {
						PayParamsBean payParamsBean = new PayParamsBean();
						b_2 json = array.f(i);
						payParamsBean.setNonceStr(json.z("id"));
						payParamsBean.setAppId(formatTime(json.x("adate")));
						payParamsBean.setSign(json.z("reward"));
						payParamsBean.setPayType(json.t("type"));
						payParamsBean.setReadStatus(json.t("process_status"));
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
		try {
			b_2 jsonObject = new b_2(result);
			if (jsonObject.u("status", 0) == 0) {
				b_2 obj = jsonObject.w("content");
				a_2 array = obj.v("trade_info");
				if(array != null && array.j() > 0) {
					for (int i = 0; i < array.j(); i++) {
						OrderInfoBean orderInfoBean = new OrderInfoBean();
						b_2 json = array.f(i);
						orderInfoBean.setId(json.z("id"));
						orderInfoBean.setOrderTime(json.z("adate"));
						orderInfoBean.setOrderPrice(json.z("cost"));
						orderInfoBean.setGoldCoin(json.z("guda_coin"));
						orderInfoBean.setType(json.t("type"));
						orderInfoBean.setOrderStatus(json.z("status"));
						orderInfoBean.setOrderDescription(json.z("description"));
						orderInfoBean.setOrderParam(json.z("remark"));
						orderInfoBean.setReadStatus(json.t("read_status"));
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
	public static PayResultBean parseWithdrawalAccount(b_2 obj) {

		PayResultBean bean = null;

		if (obj != null) {
			bean = new PayResultBean();
			bean.setCode(obj.t("no_tq_reward"));
			bean.setOrderId(obj.z("account"));
			bean.setPayUrl(obj.z("name"));
			bean.setTradeNo(obj.z("mobile"));
			bean.setSignature(obj.z("rule"));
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
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		try {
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
		String[] paySuccessInfo = null;
		if (mProductType == 1) {
			if(!TextUtils.isEmpty(PrefUtil.getString(WemeApplication.appContext, "com.oblalio.holachatPAY_SUCCESS_INFO01" + UserInfoBean.getHolaUserId(WemeApplication.appContext)))){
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
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				OrderDao.save(context, order);
			}
		});
	}
}
