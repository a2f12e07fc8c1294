package com.oblalio.holachat.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.FbEventLogger;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.pay.adapter.GridSpacingDecoration;
import com.oblalio.holachat.pay.adapter.PayInfoAdapter2;
import com.oblalio.holachat.pay.bean.OrderInfoBean;
import com.oblalio.holachat.pay.bean.ProductBean;
import com.oblalio.holachat.pay.bean.ProductGroupBean;
import com.oblalio.holachat.pay.billing.BillingManager;
import com.oblalio.holachat.pay.billing.BroadcastSender;
import com.oblalio.holachat.pay.billing.PayApi;
import com.oblalio.holachat.pay.billing.PayUtils;
import com.oblalio.holachat.video.VideoCallManager;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Broadcasts;
import app.api.ChatUtils;
import deviceinfo.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动充值
 */
public class PayActivityDialog extends Activity {

	private RelativeLayout rootLayout;
	private int payType = 1;
	private RecyclerView moneyRecyclerView;
	private List<ProductBean> moneyList = new ArrayList<ProductBean>();
	private String totalWealth = "0";
	private TextView wealthPayText;
	private LinearLayout itemLayout;

	private TextView emptyTopText;
	private boolean isLoading = false;
	private ProductBean selectedItem = null;
	private boolean isOrdering = false;
	private String actionId = "";
	private Activity activity;
	private PayInfoAdapter2 adapter;
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	private GridSpacingDecoration spacingDecoration;

	private BillingManager billingHelper;
	private String productId = "";
	private List<SkuDetails> skuDetailsList = new ArrayList<SkuDetails>();
	private List<String> productIds = new ArrayList<String>();
	private String orderUuid = "";

	/**
	 * A null or empty total hides the wealth text.
	 */
	private void updateWealthText(String total) {
		if (TextUtils.isEmpty(total)){
			wealthPayText.setVisibility(View.GONE);
		} else {
			wealthPayText.setVisibility(View.VISIBLE);
			wealthPayText.setText("" + total);
		}
	}

	/**
	 * Decoration is added only on the first call, so repeated rebuilds do not stack spacing.
	 */
	private void setupAdapter() {
		adapter = new PayInfoAdapter2(activity, moneyList, horizontalSpacing, verticalSpacing, 3);
		adapter.setOnItemClickListener(new PayInfoAdapter2.OnPayItemClickListener() {
			@Override
			public void onItemClick(ProductBean product, int position) {
				selectedItem = product;
				createOrder(product);
				adapter.onPositionChanged(position);
				adapter.notifyDataSetChanged();
			}
		});

		moneyRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
		moneyRecyclerView.setAdapter(adapter);
		if (spacingDecoration == null) {
			spacingDecoration = new GridSpacingDecoration(horizontalSpacing, verticalSpacing);
			moneyRecyclerView.addItemDecoration(new GridSpacingDecoration(horizontalSpacing, verticalSpacing));
		}

	}

	/**
	 * Rebuilds the id list without duplicates, keeping first-seen order. For example, products
	 * with ids a, b, a give [a, b]. It then re-points billing at the new list, so every data load
	 * also restarts the billing connection.
	 */
	private void refreshProductIds() {
		productIds.clear();
		for (int i = 0; i < moneyList.size(); i++) {
			if (!productIds.contains(moneyList.get(i).getProductId())) {
				productIds.add(moneyList.get(i).getProductId());
			}
		}
		setupBillingHelper();
	}

	/**
	 * The empty listener consumes taps on the content, so only taps outside it reach rootLayout
	 * and close the dialog.
	 */
	private void bindListeners() {
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});

		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 发送金币已更新的广播
	 */
	private void sendPaySuccessBroadcast() {
		BroadcastSender.sendTypedBroadcast("com.oblalio.holachatPAY_SUCCESS_INFO_BORADCAST", 1);
	}

	/**
	 * The exit animation is set right after finish() so it plays on this close.
	 */
	private void closeDialog() {
		finish();
		activity.overridePendingTransition(0, R.anim.exit_top2bottom);
	}

	/**
	 * Skipped when offline or while a load is already running. isLoading is cleared in both
	 * callbacks. On success the first product group replaces the list and the grid is rebuilt.
	 */
	private void loadPayList() {
		if(!UrlBuilder.checkNetwork(activity)){
			return;
		}
		if (isLoading){
			return;
		}
		isLoading = true;
		PayApi.getVideoPayActivityData(activity,new Callback() {
			@Override
			public void onSuccess(Object data) {
				ProductGroupBean group = (ProductGroupBean) data;
				applyPayData(group, 0);
				setupAdapter();
				isLoading = false;
			}

			@Override
			public void onFailure(Object data) {
				String error = data instanceof String ? (String) data : "";
				if (!TextUtils.isEmpty(error)) {
					ToastUtils.showShortToast(activity.getApplicationContext(), 0, 7, error);
				} else {
					if (DeviceUtils.isNetworkConnected(activity)) {
						ToastUtils.showShortToast(activity.getApplicationContext(), 0, 7, getResources().getString(R.string.loading_data_fail));
					}
				}
				isLoading = false;
			}
		});
	}

	/**
	 * The first call creates the manager. Later calls reuse it, swap in the new id list and
	 * reconnect. The listener is set again on every call.
	 */
	private void setupBillingHelper() {
		if (billingHelper == null) {
			billingHelper = new BillingManager(activity, 1, productIds);
		} else {
			billingHelper.setSkuList(productIds);
			billingHelper.startBillingConnection();
		}

		billingHelper.setListener2(new BillingManager.BillingListener() {

			@Override
			public void onUserCancelled() {
			}

			@Override
			public void onPurchaseError(int responseCode, String debugMessage) {
				ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.google_pay_fail));
			}

			@Override
			public void onSkuQueryFailed(int responseCode) {
				ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.google_get_product_fail) + responseCode);
			}

			@Override
			public void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList, String debugMessage) {
				if (null != skuDetailsList && skuDetailsList.size() > 0) {
					// Results are appended and never cleared here, so details from earlier queries
					// stay available to createOrder.
					PayActivityDialog.this.skuDetailsList.addAll(skuDetailsList);
				}
			}

			@Override
			public void onSetupError(int responseCode, String debugMessage) {
				ToastUtils.showToastMessage(getApplicationContext(), debugMessage + responseCode);
			}

			@Override
			public void onBillingDisconnected() {
				ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.google_pay_fail));
			}

			// Coins and fee come from selectedItem, the product tapped last. Coins go through
			// parseIntSafe, but Float.parseFloat throws on a fee that is not numeric.
			@Override
			public void onPurchaseConsumed(Purchase purchase, int productType) {
				sendPaySuccessBroadcast();
				VideoCallManager.getInstance(activity).addCoin(ChatUtils.parseIntSafe(selectedItem.getCoin()));
				ToastUtils.showToastMessage(activity, activity.getResources().getString(R.string.camgirl_pay_success));
				FbEventLogger.getInstance().logPurchase(productId, Float.parseFloat(selectedItem.getFeeYuan()));
			}
		});
	}

	/**
	 * Spacing is set here because setupAdapter, which runs next in onCreate, reads it. The cache
	 * is keyed by user id. A parse failure leaves the list empty until the network load arrives.
	 */
	private void loadCachedData() {
		String userId = UserInfoBean.getHolaUserId(activity);
		horizontalSpacing = DensityUtil.dpToPx(5.0F);
		verticalSpacing = DensityUtil.dpToPx(5.0F);
		emptyTopText.setVisibility(View.GONE);
		String activityData = FileStore.readCacheFile(activity, "weme_video_pay_activity_data_info_KEY" + userId);
		if (!TextUtils.isEmpty(activityData)) {
			try {
				JSONObject object = new JSONObject(activityData);
				ProductGroupBean group = PayUtils.parsePayInfo(object);
				applyPayData(group, 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tapping a product calls this at once. isOrdering drops further taps until the order request
	 * returns, and both callbacks clear it. A purchase starts only when the server returns an
	 * order and Google Play has already supplied details for the same product id.
	 */
	private void createOrder(final ProductBean product) {
		if (isOrdering) {
			return;
		}
		isOrdering = true;
		ReportSender.reportWithArgs3(activity, AppConstants.DEFAULT_VALUE, StatisticsCodes.T_NUMBER_OF_MONEY,
				AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, actionId,
				(payType == 2) ? StatisticsCodes.T_WEPAY : StatisticsCodes.T_ALIPAY,
				selectedItem.getFeePoint());

		productId = product.getProductId();
		PayApi.createGemOrder(activity, productId, product.getGemPayCategory(), new Callback() {
			@Override
			public void onSuccess(final Object data) {
				final OrderInfoBean orderitem = (OrderInfoBean) data;
				isOrdering = false;
				if (orderitem != null) {
					orderUuid = orderitem.getOrderUuid();
					// skuDetailsList is filled by onSkuDetailsLoaded. If that query has not
					// returned yet, no match is found and the order ends with the order_fail
					// toast.
					SkuDetails product = PayUtils.findSkuDetails(productId, skuDetailsList);
					if (null != product) {
						FbEventLogger.getInstance().logAddToCart(productId, 
                            Double.parseDouble(selectedItem.getFeeYuan()));
                        if (null != billingHelper) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("orderUuid", orderUuid);
                            // The payload is a one-key JSON object, e.g. orderUuid "A1" gives
                            // {"orderUuid":"A1"}.
                            final String payLoad = JSON.toJSONString(map);
                            billingHelper.launchPurchaseFlow(activity, product, payLoad, orderUuid);
                        }
					} else {
						ToastUtils.showShortToast(activity.getApplicationContext(), 0, 7, getResources().getString(R.string.order_fail));
					}
				}
			}

			@Override
			public void onFailure(Object data) {
				ToastUtils.showShortToast(activity.getApplicationContext(), 0, 7, getResources().getString(R.string.order_fail));
				isOrdering = false;
			}
		});
	}

	/**
	 * A null group changes nothing. Only the product list at selectedPosition is shown, so it must
	 * be a valid index into getProducts(). totalWealth is taken from the group id.
	 */
	public void applyPayData(ProductGroupBean group, int selectedPosition) {
		if (group != null) {
			totalWealth = group.getGroupId();
			moneyList.clear();
			if (null != group.getProducts()) {
				group.getProducts();
				moneyList.addAll(group.getProducts().get(selectedPosition));
			}
			refreshProductIds();
			updateWealthText(totalWealth);
		}
	}

	@Override
	public void onBackPressed() {
		closeDialog();
	}

	/**
	 * Views are bound before cached data is applied, and cached data is applied before the grid is
	 * built. This lets the grid show the cache at once. The network load then replaces it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.payactivity_dialog);
		if (null != getIntent()) {
			actionId = getIntent().getStringExtra("actionId");
		}
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		activity = this;
		initViews();
		loadCachedData();
		setupAdapter();
		loadPayList();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Broadcasts.actionRefreshMyself);
		filter.addAction(Broadcasts.actionRefreshHolaNumber);
		filter.addAction("com.oblalio.holachatPAY_SUCCESS_INFO_BORADCAST");
		filter.addAction("com.oblalio.holachatPAY_SUCCESS_ADD_BORADCAST");
		ContextCompat.registerReceiver(this, payReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		ReportSender.reportWithArgs3(activity, StatisticsCodes.T_ACTIVE_USERS_01, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, 
				AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, actionId, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
		bindListeners();
	}


	/**
	 * Matches the registerReceiver call in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(payReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.pay_dialog_relat);
		itemLayout = (LinearLayout) findViewById(R.id.pay_dialog_item_lienar);
		wealthPayText = (TextView) findViewById(R.id.pay_dialog_wealth_pay);
		TextView weMeTipText = (TextView) findViewById(R.id.pay_weme_tip_tv);
		emptyTopText = (TextView) findViewById(R.id.pay_view_empty_top);
		moneyRecyclerView = (RecyclerView) findViewById(R.id.payMoneyRecyclerView);
	}


	/**
	 * A connectivity change reloads only while the list is empty. Refresh broadcasts and
	 * pay-success broadcasts always reload.
	 */
	private BroadcastReceiver payReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				int size = moneyList == null ? 0 : moneyList.size();
				if (size == 0){
					loadPayList();//如果当前页面listView数据为空，则断网重连后请求一下网络，重新加载数据
				}
			} else if (Broadcasts.actionRefreshMyself.equals(intent.getAction())) {
				loadPayList();
			}else if (Broadcasts.actionRefreshHolaNumber.equals(intent.getAction())) {
				loadPayList();
			}else if ("com.oblalio.holachatPAY_SUCCESS_ADD_BORADCAST".equals(intent.getAction())){//充值成功 更新金币
				String total = intent.getStringExtra("total");
				updateWealthText(total);
			}else if("com.oblalio.holachatPAY_SUCCESS_INFO_BORADCAST".equals(intent.getAction())){
				loadPayList();
			}
		}

	};

}
