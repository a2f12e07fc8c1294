/*
 * Shows a two-column grid of purchasable products and turns a tapped product into a server order
 * followed by a Google Play purchase. Products come first from a per-user cache file and then from
 * the server. applyPayInfo copies one product group into productList, rebuilds skuIds and starts
 * or restarts BillingManager, whose loaded SkuDetails collect in skuDetailsList. startOrder looks
 * up the tapped product there before launching the purchase flow. A receiver built in the instance
 * initializer reloads the data after connectivity changes, profile refreshes and payment success.
 * The static flag PayUtils.payInProgress, set when the user cancels a purchase, makes onResume
 * fetch pay channels and show CancelPayDialog.
 */
package com.oblalio.holachat.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.FbEventLogger;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.pay.adapter.GridSpacingDecoration;
import com.oblalio.holachat.pay.adapter.PayInfoAdapter;
import com.oblalio.holachat.pay.bean.OrderInfoBean;
import com.oblalio.holachat.pay.bean.ProductBean;
import com.oblalio.holachat.pay.bean.ProductGroupBean;
import com.oblalio.holachat.pay.bean.ReasonBean;
import com.oblalio.holachat.pay.billing.BillingManager;
import com.oblalio.holachat.pay.billing.BroadcastSender;
import com.oblalio.holachat.pay.billing.PayApi;
import com.oblalio.holachat.pay.billing.PayUtils;
import com.oblalio.holachat.pay.cancel.CancelPayDialog;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述: 支付Activity
 *
 */
public class WemePayActivity extends BaseActivity {


    private TextView coinText;
    private TextView payTipText;
    private ImageButton backButton;
    private TextView titleText;
    private ImageView customerServiceImage;
    /**
     * The same list instance is handed to PayInfoAdapter; applyPayInfo only changes it in place
     * with clear and addAll, and setupProductAdapter then calls notifyDataSetChanged.
     */
    private List<ProductBean> productList = new ArrayList();
    private PayInfoAdapter productAdapter;
    /**
     * Nothing in this class changes it from 1. It picks the statistics code (2 gives T_WEPAY,
     * anything else T_ALIPAY) and is passed to CancelPayDialog as the text "1".
     */
    private int payType = 1;

    private RecyclerView payRecyclerView;

    private CancelPayDialog cancelPayDialog;
    /**
     * Product ids from productList with duplicates removed, in first-seen order, handed to
     * BillingManager.
     */
    private List<String> skuIds = new ArrayList<>();
    private BillingManager billingHelper;
    private BroadcastReceiver payReceiver;

    private String coinCount = "0";
    /**
     * Stops loadPayInfo from starting a second request while one is pending; both callbacks clear
     * it, so a failure does not block later reloads.
     */
    private boolean loadingPayInfo = false;

    private ProductBean selectedProduct = null;
    /**
     * Drops product taps while an order request is pending; both order callbacks clear it.
     */
    private boolean creatingOrder = false;
    private String actionId = "";
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;

    /**
     * Uuid of the last order the server created, or empty before the first one. It goes into the
     * purchase custom data and to CancelPayDialog.
     */
    private String orderUuid = "";

    private List<ReasonBean> channelList = new ArrayList<>();
    /**
     * Set in startOrder before the request is sent, so the order callback and the
     * purchase-consumed logger know which product was bought.
     */
    private String currentSkuId = "";

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        customerServiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openCustomerService(currentActivity);
            }
        });
    }

    /**
     * Each successful SKU query appends to this list and nothing here clears it, so it holds
     * details from every query since the activity was created.
     */
    private List<SkuDetails> skuDetailsList = new ArrayList<>();

    /**
     * This activity's own receiver listens for the same action and calls loadPayInfo, so a
     * consumed purchase refreshes the coin count and the products.
     */
    private void sendPaySuccessBroadcast() {
        BroadcastSender.sendTypedBroadcast("com.oblalio.holachatPAY_SUCCESS_INFO_BORADCAST", 1);
    }

    /**
     * Despite its name, this fetches pay channels (ReasonBean) and opens the cancel dialog when at
     * least one channel comes back. Both outcomes clear payInProgress, so onResume does not repeat
     * the call.
     */
    private void loadProducts() {
        PayApi.getPayChannels(getApplicationContext(), new Callback() {
            @Override
            public void onSuccess(Object obj) {
                List<ReasonBean> reasonList = (List<ReasonBean>) obj;
                if (reasonList != null && reasonList.size() > 0) {
                    channelList.clear();
                    channelList.addAll(reasonList);
                    showPayChannels();
                }
                PayUtils.payInProgress = false;
            }

            @Override
            public void onFailure(Object obj) {
                PayUtils.payInProgress = false;
            }
        });
    }

    private void loadPayInfo() {
        if (!UrlBuilder.checkNetwork(currentActivity)) {
            return;
        }

        // The flag is set before the request and cleared in both callbacks, so overlapping
        // broadcasts cause one request at a time.
        if (loadingPayInfo) {
            return;
        }
        loadingPayInfo = true;
        PayApi.getPayActivityData(currentActivity, new Callback() {
            @Override
            public void onSuccess(Object obj) {
                ProductGroupBean payInfoData = (ProductGroupBean) obj;
                // 转换数据
                applyPayInfo(payInfoData, 0);
                setupProductAdapter();
                loadingPayInfo = false;
            }

            @Override
            public void onFailure(Object obj) {
                // A non-empty server message is shown as is. Otherwise the generic text appears
                // only while connected, so an offline failure stays silent, and the connectivity
                // receiver retries while the list is empty.
                String failMsg = obj instanceof String ? (String) obj : "";
                if (!TextUtils.isEmpty(failMsg)) {
                    ToastUtils.showShortToast(currentActivity.getApplicationContext(), 0, 7, failMsg);
                } else {
                    if (DeviceUtils.isNetworkConnected(currentActivity)) {
                        ToastUtils.showShortToast(currentActivity.getApplicationContext(), 0, 7,
                                getResources().getString(R.string.loading_data_fail));
                    }
                }
                loadingPayInfo = false;
            }
        });
    }

    private void initBilling() {
        // The first call constructs the manager with skuIds. Each later call (once per
        // applyPayInfo) reuses it, replaces its SKU list and restarts the connection. The listener
        // below is set again on every call.
        if (billingHelper == null) {
            billingHelper = new BillingManager(currentActivity, 1, skuIds);
        } else {
            billingHelper.setSkuList(skuIds);
            billingHelper.startBillingConnection();
        }

        billingHelper.setListener2(new BillingManager.BillingListener() {

            @Override
            public void onSetupError(int responseCode, String message) {
                ToastUtils.showToastMessage(getApplicationContext(), message + responseCode);
            }

            @Override
            public void onPurchaseError(int responseCode, String message) {
                ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.google_pay_fail));
            }

            @Override
            public void onUserCancelled() {
                // Setting the shared flag here makes onResume call loadProducts when the user
                // comes back from the Play purchase screen.
                PayUtils.payInProgress = true;
            }

            @Override
            public void onBillingDisconnected() {

            }

            @Override
            public void onSkuQueryFailed(int responseCode) {
                ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.google_get_product_fail) + responseCode);
            }

            @Override
            public void onSkuDetailsLoaded(List<SkuDetails> skuDetails, String message) {
                if (skuDetails != null && skuDetails.size() > 0) {
                    skuDetailsList.addAll(skuDetails);
                }
            }

            @Override
            public void onPurchaseConsumed(Purchase purchase, int productType) {
                sendPaySuccessBroadcast();
                ToastUtils.showToastMessage(currentActivity, currentActivity.getResources().getString(R.string.camgirl_pay_success));
                // selectedProduct is set by the grid tap that started this purchase. getFeeYuan
                // must hold numeric text, or parseFloat throws NumberFormatException.
                FbEventLogger.getInstance().logPurchase(currentSkuId, Float.parseFloat(selectedProduct.getFeeYuan()));
            }
        });
    }


    private void startOrder(ProductBean data) {
        // A second tap while an order is pending is ignored.
        if (creatingOrder) {
            return;
        }
        creatingOrder = true;
        ReportSender.reportWithArgs3(currentActivity, AppConstants.DEFAULT_VALUE, StatisticsCodes.T_NUMBER_OF_MONEY, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, actionId,
                payType == 2 ? StatisticsCodes.T_WEPAY : StatisticsCodes.T_ALIPAY, selectedProduct.getFeePoint());
        // The id is recorded before the request so the callbacks can find its SkuDetails.
        currentSkuId = data.getProductId();
        PayApi.createGemOrder(currentActivity, data.getProductId(), data.getGemPayCategory(), new Callback() {
            @Override
            public void onSuccess(Object obj) {

                OrderInfoBean orderInfo = (OrderInfoBean) obj;
                creatingOrder = false;
                if (orderInfo != null) {
                    orderUuid = orderInfo.getOrderUuid();
                    // If no Play query has supplied details for this id yet, the user gets the
                    // order-failure toast and no purchase flow starts.
                    SkuDetails sku = PayUtils.findSkuDetails(currentSkuId, skuDetailsList);
                    if (sku != null) {
                        FbEventLogger.getInstance().logAddToCart(currentSkuId, Double.parseDouble(selectedProduct.getFeeYuan()));
                        if (billingHelper != null) {
                            // The custom data is a JSON object with one key, e.g.
                            // {"orderUuid":"<uuid>"}. The uuid is also passed separately as the
                            // last argument.
                            Map<String, String> extendParams = new HashMap<String, String>();
                            extendParams.put("orderUuid", orderUuid);
                            String customData = JSON.toJSONString(extendParams);
                            billingHelper.launchPurchaseFlow(currentActivity, sku, customData, orderUuid);
                        }
                    } else {
                        ToastUtils.showShortToast(currentActivity.getApplicationContext(), 0, 7,
                                getResources().getString(R.string.order_fail));
                    }
                }
            }

            @Override
            public void onFailure(Object obj) {
                ToastUtils.showShortToast(currentActivity.getApplicationContext(), 0, 7,
                        getResources().getString(R.string.order_fail));
                creatingOrder = false;
                // After a failed order, pay channels are loaded, which can open the cancel dialog.
                loadProducts();
            }
        });
    }

    private void showCoinCount(String coinNumStr) {
        // Null or empty text hides the label. Otherwise the text must parse with Integer.parseInt
        // before ChatUtils.formatThousands formats it.
        if (TextUtils.isEmpty(coinNumStr)) {
            coinText.setVisibility(View.GONE);
        } else {
            coinText.setVisibility(View.VISIBLE);
            coinText.setText("" + ChatUtils.formatThousands(Integer.parseInt(coinNumStr)));
        }
    }

    private void setupProductAdapter() {
        // The adapter, grid layout and item decoration are created once, so decorations do not
        // stack on later calls. The decoration gets twice the horizontal spacing, e.g. 10 dp each
        // side gives 20 dp.
        if (productAdapter == null) {
            productAdapter = new PayInfoAdapter(currentActivity, productList, horizontalSpacing, verticalSpacing, 2);
            payRecyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
            payRecyclerView.setAdapter(productAdapter);

            payRecyclerView.addItemDecoration(new GridSpacingDecoration(horizontalSpacing + horizontalSpacing, verticalSpacing));
        } else {
            productAdapter.notifyDataSetChanged();
        }

        // Each call replaces the click listener with an equivalent one.
        productAdapter.setItemClickListener(new PayInfoAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(ProductBean bean, int position) {
                // A tap records the product, starts its order and moves the adapter's highlight to
                // that position.
                selectedProduct = bean;
                startOrder(selectedProduct);
                productAdapter.setCurrentPosition(position);
                productAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showPayChannels() {
        if (channelList != null && channelList.size() > 0) {
            // Created lazily and reused. It receives the current orderUuid, which is empty if no
            // order exists yet.
            if (cancelPayDialog == null) {
                cancelPayDialog = new CancelPayDialog(currentActivity);
            }
            cancelPayDialog.show(channelList, orderUuid, payType + "");
        }
    }

    private void updateSkuIds() {
        // Rebuilt from scratch each time, e.g. ids [a, b, a] become [a, b]. initBilling then
        // pushes the list to BillingManager.
        skuIds.clear();
        for (int i = 0; i < productList.size(); i++) {
            if (!skuIds.contains(productList.get(i).getProductId())) {
                skuIds.add(productList.get(i).getProductId());
            }
        }
        initBilling();
    }

    /***********
     * override******************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weme_pay_activity);
        if (getIntent() != null) {
            // Stays null when the extra is absent; it is only passed to the statistics reports.
            actionId = getIntent().getStringExtra("actionId");
        }
        // initViews must run first because initData's cached applyPayInfo writes coinText and
        // payTipText. initData also sets the spacings that setupProductAdapter uses, and cached
        // products appear before the network load.
        initViews();
        initData();
        initListeners();
        setupProductAdapter();

        loadPayInfo();

        // Clearing the shared flag before the first onResume stops that onResume from calling
        // loadProducts.
        PayUtils.payInProgress = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Broadcasts.actionRefreshMyself); // 用户信息更新的时候，也要重新请求pay页面的数据
        filter.addAction(Broadcasts.actionRefreshHolaNumber);
        filter.addAction("com.oblalio.holachatPAY_SUCCESS_INFO_BORADCAST"); // 支付成功也需要刷新数据
        filter.addAction("com.oblalio.holachatPAY_SUCCESS_ADD_BORADCAST");
        // Registered as not exported, so only broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(this, payReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        ReportSender.reportWithArgs3(currentActivity, StatisticsCodes.T_ACTIVE_USERS_01, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, actionId,
                AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(payReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True after onUserCancelled, so returning from a cancelled purchase loads pay channels.
        if (PayUtils.payInProgress) {
            loadProducts();
        }
    }

    /*****************
     * 初始化控件 ****************
     */

    public void initViews() {
        RelativeLayout relat = (RelativeLayout) findViewById(R.id.user_infos_relat);

        backButton = (ImageButton) findViewById(R.id.title_back_iv);

        titleText = (TextView) findViewById(R.id.title_title_tv);
        coinText = (TextView) findViewById(R.id.weme_pay_coin_tv);
        payTipText = (TextView) findViewById(R.id.pay_weme_tip_tv);
        customerServiceImage = (ImageView) findViewById(R.id.customer_servie_img);
        // The icon starts hidden, but initListeners still gives it a click listener.
        customerServiceImage.setVisibility(View.GONE);

        payRecyclerView = (RecyclerView) findViewById(R.id.payMoneyRecyclerView);
    }

    private void initData() {
        titleText.setText(R.string.send_gift_torecharge);
        // Pixel spacings for the grid; they must be set before setupProductAdapter builds the
        // adapter and decoration.
        horizontalSpacing = DensityUtil.dpToPx(10f);
        verticalSpacing = DensityUtil.dpToPx(2f);

        String holaid = UserInfoBean.getHolaUserId(currentActivity);
        // The key joins a fixed prefix and the hola user id, so each account reads its own cached
        // pay data.
        String key = "weme_pay_activity_data_info_KEY" + holaid;
        String data = FileStore.readCacheFile(currentActivity, key);

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                ProductGroupBean infoBean = PayUtils.parsePayInfo(jsonObject);
                // 转换数据
                applyPayInfo(infoBean, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 充值信息解析
     *
     * @param payInfo 支付信息bean
     * @param groupIndex  商品分组的下标
     */
    public void applyPayInfo(ProductGroupBean payInfo, int groupIndex) {
        if (payInfo != null) {
            // The coin balance is read from the group id field, and the tip text from the group
            // description.
            coinCount = payInfo.getGroupId();
            String bottomTip = payInfo.getGroupName();
            productList.clear();
            List<ProductBean> productBeans = null;
            if (payInfo.getProducts() != null) {
                // getProducts is indexed by group, and only the group at groupIndex is copied.
                // When getProducts is null, productList stays empty and updateSkuIds still runs
                // with an empty id list.
                productBeans = payInfo.getProducts().get(groupIndex);
                productList.addAll(productBeans);
            }
            // 更新内充ID
            updateSkuIds();
            showCoinCount(coinCount);
            payTipText.setText("" + payInfo.getGroupDesc());
        }
    }


    {
        // Built in the instance initializer, so payReceiver is already non-null when onCreate
        // registers it.
        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    // A connectivity change reloads only while no products are shown, so a screen
                    // opened offline fills in once the network returns.
                    int currentCount = productList == null ? 0 : productList.size();
                    if (currentCount == 0) {
                        loadPayInfo();
                    }
                } else if (Broadcasts.actionRefreshMyself.equals(intent.getAction())) {
                    loadPayInfo();
                }else if (Broadcasts.actionRefreshHolaNumber.equals(intent.getAction())) {
                    loadPayInfo();
                }else if ("com.oblalio.holachatPAY_SUCCESS_ADD_BORADCAST".equals(intent.getAction())) {
                    // The new total comes from the "total" extra; a missing value hides the coin
                    // label.
                    String totalCash =  intent.getStringExtra("total");
                    showCoinCount(totalCash);
                } else if ("com.oblalio.holachatPAY_SUCCESS_INFO_BORADCAST".equals(intent.getAction())) {
                    loadPayInfo();
                }
            }
        };
    }
}
