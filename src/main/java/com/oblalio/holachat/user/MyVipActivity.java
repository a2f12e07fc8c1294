package com.oblalio.holachat.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.oblalio.holachat.R;
import app.api.ChatUtils;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.util.FbEventLogger;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.home.bean.BannerBean;
import com.oblalio.holachat.pay.bean.OrderInfoBean;
import com.oblalio.holachat.pay.bean.ProductBean;
import com.oblalio.holachat.pay.billing.BillingManager;
import com.oblalio.holachat.pay.billing.PayApi;
import com.oblalio.holachat.pay.billing.PayUtils;
import com.oblalio.holachat.user.adapter.MyVipAdapter;
import com.oblalio.holachat.user.adapter.PayInfoAdapter;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.bean.MixedFeed;
import com.oblalio.holachat.user.format.DateUtils2;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的 - 高爽用户
public class MyVipActivity extends BaseActivity {

    private ListView myvip_listview;
    private MyVipAdapter myVipAdapter;

    private List<BannerBean> homelist = new ArrayList<>();
    //头布局
    private ImageView myview_head_img, my_vip_flag_img;
    private TextView my_vip_name_tv, my_vip_time_tv, my_vip_getreceived_tv, my_vip_totalreceived_tv;
    private Button my_vip_btn;

    //支付
    private RecyclerView typeRecyclerView;
    private PayInfoAdapter typeAdapter;
    private List<ProductBean> productList = new ArrayList<>();

    private BillingManager mPayManager; //内购manager
    private List<SkuDetails> skuDetailsList = new ArrayList<>(); //sku 详情
    private List<String> skuList = new ArrayList<>(); //商品id列表

    private LoadingDialog loadingDialog;
    private boolean isPurchasing = false;
    private String currentProductId = "";//当前商品的id
    private String orderUuid = ""; //当前支付订单uuid
    private ProductBean selectedProduct;
    private UserInfoBean userInfoBean;
    private TextView titleTv;
    private View userInfosRelat;
    private boolean tintFlag = false;
    private ImageButton titleBackLeft;
    private FrameLayout titleOptionsFl;
    private TextView titleOptionsTv;

    //关闭
    private void closeActivity() {
        // finish comes first, then the exit animation is overridden so this close uses the custom
        // transition instead of the default one.
        finish();
        overridePendingTransition(0, R.anim.activity_translate_close_enter);
    }

    /**
     * One balance request fills the header stats, the list and the product choices. On failure the
     * page stays empty.
     */
    private void loadVipInfo() {
        UserApi.fetchUserBalance(WemeApplication.appContext, new Callback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {

                    MixedFeed bean = (MixedFeed) obj;
                    showVipStats(bean.getIssueCoin(), bean.getTotalCoin(), bean.getVipExpireTime());

                    if (bean != null && bean.getHomeItems() != null) {
                        // Items are appended, not replaced. This runs only once from onCreate, so
                        // duplicates do not build up.
                        homelist.addAll(bean.getHomeItems());
                        initAdapter();
                    }

                    // An empty or missing product list skips billing setup entirely. In that case
                    // the buy button only ever shows the select-type toast.
                    if (bean.getPayItems() != null && bean.getPayItems().size() > 0) {
                        productList.addAll(bean.getPayItems());
                        refreshProductList();
                    }
                }
            }

            @Override
            public void onFailure(Object obj) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myvip);
        bindViews();
        initData();
        bindListeners();
        loadVipInfo();
        regReceiver();
    }

    //刷新页面相关信息
    private void initData() {

        // The title bar turns opaque once the list has scrolled more than 50 dp, converted to
        // pixels here.
        scrollFactor = DensityUtil.dpToPx(50.0F);
        // This may be null when the current user is not in the local database; refreshUserInfo
        // checks for that.
        userInfoBean = UserInfoDao.findByUserId(currentActivity, UserInfoBean.getHolaUserId(currentActivity));
        titleTv.setText(R.string.my_vip_title);
        titleTv.setTextColor(getResources().getColor(R.color.white));
        titleOptionsTv.setText(R.string.options_right_tv);
        titleOptionsTv.setTextColor(getResources().getColor(R.color.white));
        // The bar starts transparent so the header shows through it.
        setTitleTint(false);
        titleBackLeft.setVisibility(View.GONE);

        refreshUserInfo();
        myvip_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list, or one with no laid-out child, counts as not scrolled.
                View childAt = view.getChildAt(0);
                if (childAt != null) {
                    //得到滚动距离
                    int headheight = getScrollDistance();
                    if (headheight > scrollFactor) {
                        updateTitleTint(true);
                    } else {
                        updateTitleTint(false);
                    }
                } else {
                    updateTitleTint(false);
                }

            }
        });

    }

    // 切换标题栏背景色
    private void setTitleTint(boolean flag) {
        // tintFlag records the applied state so updateTitleTint can skip redundant background
        // changes.
        tintFlag = flag;
        if (flag == true) {
            userInfosRelat.setBackgroundResource(R.color.color_ff5e50);
        } else {
            userInfosRelat.setBackgroundResource(R.color.transparent);
        }
    }
    private int scrollFactor = 0;

    /**
     * 监听ListView滑动距离
     */
    public int getScrollDistance() {

        // Estimates the scroll offset by assuming every row above has the first visible row's
        // height, with the header view at position 0. Example: position 2, height 300 px and top
        // -40 give 40 + 2 * 300 = 640.
        View c = myvip_listview.getChildAt(0); //获取第一个View
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = myvip_listview.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    private void updateTitleTint(boolean show) {
        // onScroll fires many times per gesture, so the background is set only when the tinted
        // state flips.
        if (tintFlag != show) {
            setTitleTint(show);
        }
    }

    private void bindViews() {

        titleBackLeft = (ImageButton) findViewById(R.id.title_back_iv);
        titleBackLeft.setImageResource(R.drawable.become_camgirl_back_icon);
        titleTv = (TextView) findViewById(R.id.title_title_tv);
        userInfosRelat = findViewById(R.id.user_infos_relat);

        titleOptionsFl = (FrameLayout) findViewById(R.id.title_options_fl);
        titleOptionsTv = (TextView) findViewById(R.id.title_options_tv);
        titleOptionsFl.setVisibility(View.VISIBLE);
        findViewById(R.id.title_bottom_view).setVisibility(View.GONE);

        ///头布局
        View headview = View.inflate(this, R.layout.my_vip_item_headview, null);
        myview_head_img = (ImageView) headview.findViewById(R.id.myview_head_img);
        my_vip_flag_img = (ImageView) headview.findViewById(R.id.my_vip_flag_img);
        my_vip_name_tv = (TextView) headview.findViewById(R.id.my_vip_name_tv);
        my_vip_btn = (Button) headview.findViewById(R.id.my_vip_btn);
        my_vip_time_tv = (TextView) headview.findViewById(R.id.my_vip_time_tv);
        typeRecyclerView = (RecyclerView) headview.findViewById(R.id.vip_select_recyclerview);
        my_vip_getreceived_tv = (TextView) headview.findViewById(R.id.my_vip_getreceived_tv);
        my_vip_totalreceived_tv = (TextView) headview.findViewById(R.id.my_vip_totalreceived_tv);

        //底部
        View footview = View.inflate(this, R.layout.my_vip_item_footview, null);

        myvip_listview = (ListView) findViewById(R.id.myvip_listview);
        // Header and footer are added before initAdapter sets the adapter, which older ListView
        // versions require.
        myvip_listview.addHeaderView(headview);
        myvip_listview.addFooterView(footview);


    }


    //设置收到当数据
    private void showVipStats(int issueCoin, int totalCoin, long vipExpireTime) {
        // Shows issueCoin and totalCoin as a pair split by a slash. The time is formatted against
        // server time, not the device clock.
        my_vip_getreceived_tv.setText(issueCoin + "");
        my_vip_totalreceived_tv.setText("/" + totalCoin);
        long time = ServerTimeManager.getInstance(currentActivity).getServerTimeMillis();
        my_vip_time_tv.setText("" + DateUtils2.formatRelativeTime(vipExpireTime, time, 1));

    }

    private void initAdapter() {
        if (myVipAdapter == null) {

            myVipAdapter = new MyVipAdapter(this, homelist);
            myvip_listview.setAdapter(myVipAdapter);
        } else {
            myVipAdapter.notifyDataSetChanged();
        }

        // Select mode follows the cached VIP flag, where "1" means VIP.
        myVipAdapter.setSelectMode(userInfoBean != null && "1".equals(userInfoBean.getVip()));

    }


    private void bindListeners() {
        titleOptionsFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });

        my_vip_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedProduct == null) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, getResources().getString(R.string.vip_select_type_show));
                    return;
                }
                startPurchase(selectedProduct);
            }
        });

    }


    /**
     * 加载用户头像
     */
    private void loadHeadImage(String url) {

        // Loading is skipped when the view's tag already equals url. The tag is only written by
        // the load callback below, using the string that callback receives.
        if (url.equals((String) myview_head_img.getTag())) {
            //すでにロードしている画像と同じ場合
        } else {
            // Requests a 65 dp square, in pixels, from the resize URL builder.
            int width = DensityUtil.dpToPx(65f);
            int height = width;
            String logoUrl = ImageUtils.buildResizedUrlWithMode(url, width, height, 0);
            ImageLoaderHelper.displayHeadIcon(myview_head_img, logoUrl, true, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                    v.setTag(imageUri);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    // 注册广播接收器:支付成功
    private BroadcastReceiver vipSuccessreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Marks the cached user as VIP and refreshes the card without a new server request.
            // The expire time is null if the extra is missing.
            if ("com.oblalio.holachatPAY_VIP_SUCCESS_INFO".equals(intent.getAction())) {
                String vip_expire_time = intent.getStringExtra("vip_expire_time");
                if (userInfoBean != null) {
                    userInfoBean.setVip("1");//切换为高爽用户
                    userInfoBean.setVipExpireTime(vip_expire_time);
                }
                //立即跟新用户信息
                refreshUserInfo();
                if (null != myVipAdapter) {
                    myVipAdapter.setSelectMode(true);
                    myVipAdapter.notifyDataSetChanged();
                }


            }

        }

    };
    private void regReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.oblalio.holachatPAY_VIP_SUCCESS_INFO");
        // The receiver is not exported, so other apps cannot deliver this action to it.
        ContextCompat.registerReceiver(this, vipSuccessreceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vipSuccessreceiver!=null) {
            // Paired with regReceiver in onCreate; this field is never null.
            unregisterReceiver(vipSuccessreceiver);
        }
    }




    /**
     * Runs on every product-list refresh. An existing manager is reused with the new SKU list
     * instead of being created again.
     */
    private void setupPurchase() {
        if (mPayManager == null) {
            mPayManager = new BillingManager(currentActivity, 2, skuList);
        } else {
            mPayManager.setSkuList(skuList);//复用，避免重复调用 startServiceConnection
            mPayManager.startBillingConnection();
        }

        mPayManager.setListener2(new BillingManager.BillingListener() {
            @Override
            public void onSetupError(int errorCode, String message) {
                ToastUtils.showToastMessage(currentActivity, message + errorCode);
            }

            @Override
            public void onSkuDetailsLoaded(List<SkuDetails> skuDetails, String billingVersion1) {
                // A null or empty result keeps the details loaded earlier.
                if (null != skuDetails && skuDetails.size() > 0) {
                    skuDetailsList.clear();
                    skuDetailsList.addAll(skuDetails);
                }
            }

            @Override
            public void onSkuQueryFailed(int responseCode) {
                //查询数据失败
                ToastUtils.showToastMessage(currentActivity, currentActivity.getResources().getString(R.string.google_get_product_fail) + responseCode);
            }

            @Override
            public void onUserCancelled() {
            }

            @Override
            public void onPurchaseError(int errorCode, String message) {
                ToastUtils.showToastMessage(currentActivity, currentActivity.getResources().getString(R.string.google_pay_fail));
            }

            @Override
            public void onPurchaseConsumed(Purchase purchase, int purchaseCode) {
                // Logs the price of the product selected at consume time. parseFloat throws if the
                // formatted unit is not numeric.
                UserJsonParser.showVipPaySuccess(currentActivity);
                FbEventLogger.getInstance().logPurchase(currentProductId,
                        Float.parseFloat(ChatUtils.formatPercent(selectedProduct.getUnit())));
            }

            @Override
            public void onBillingDisconnected() {
            }
        });
    }

    private void refreshUserInfo() {
        if (null != userInfoBean) {
            my_vip_name_tv.setText(userInfoBean.getNickname());
            my_vip_flag_img.setVisibility("1".equals(userInfoBean.getVip()) ? View.VISIBLE : View.GONE);
            loadHeadImage(userInfoBean.getHeadSmallUrl());//头像
        }

    }

    private void refreshProductList() {
        if (typeAdapter == null) {
            // The adapter and layout manager are set up once; later refreshes only notify the
            // existing adapter.
            typeAdapter = new PayInfoAdapter(currentActivity, productList);
            // 设置选项的点击事件
            typeAdapter.setOnItemSelectListener(new PayInfoAdapter.OnItemSelectListener() {
                @Override
                public void onItemSelected(ProductBean ProductBean, int position) {

                    selectedProduct = ProductBean;
                    //刷新购买类型的选中状态
                    typeAdapter.notifyDataSetChanged();
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(currentActivity, LinearLayoutManager.HORIZONTAL, false);
            typeRecyclerView.setLayoutManager(linearLayoutManager);
            typeRecyclerView.setAdapter(typeAdapter);

        } else {
            typeAdapter.notifyDataSetChanged();
        }
        //设置默认选项
        ProductBean product = findDefaultProduct(productList);
        if (null != product) {
            selectedProduct = product;
        }

        if (null != productList && productList.size() > 0) {
            // SKU ids are rebuilt in list order, so billing queries exactly the products shown.
            skuList.clear();
            for (int i = 0; i < productList.size(); i++) {
                skuList.add(productList.get(i).getProductId());
            }
            setupPurchase();
        }
    }

    //开始付费
    private void startPurchase(ProductBean item) {
        // Blocks a second tap while the order request is in flight; the flag is cleared in both
        // callbacks.
        if (isPurchasing) {
            return;
        }
        isPurchasing = true;
        showLoading();
        String productId = item.getProductId();
        currentProductId = productId;

        PayApi.createOrder(currentActivity, productId, new Callback() {
            @Override
            public void onFailure(Object obj) {

               ToastUtils.showCenteredToast(currentActivity.getApplicationContext(), 0, 7, WemeApplication.appContext.getResources().getString(R.string.order_fail));
                isPurchasing = false;
                dismissLoading();

            }

            @Override
            public void onSuccess(Object obj) {
                OrderInfoBean orderInfoBean = (OrderInfoBean) obj;
                if (orderInfoBean != null) {
                    orderUuid = orderInfoBean.getOrderUuid();

                    // Details come from the billing query. If that query has not finished or lacks
                    // this id, the created order gets no purchase flow and a failure toast shows.
                    SkuDetails toSkuDetails = PayUtils.findSkuDetails(currentProductId, skuDetailsList);

                    if (toSkuDetails != null) {
                        FbEventLogger.getInstance().logAddToCart(currentProductId, Double.parseDouble(ChatUtils.formatPercent(selectedProduct.getUnit())));
                        if (mPayManager != null) {

                            Map<String, Object> paramsMap = new HashMap<>();
                            // The order uuid is sent both inside the JSON payload and as its own
                            // argument.
                            paramsMap.put("orderUuid", orderUuid);

                            String json = JSON.toJSONString(paramsMap);

                            mPayManager.launchPurchaseFlow(currentActivity, toSkuDetails, json, orderUuid);
                        }
                    } else {
                        ToastUtils.showCenteredToast(currentActivity.getApplicationContext(), 0, 7, currentActivity.getResources().getString(R.string.order_fail));
                    }
                }

                // Cleared as soon as the order request returns, not when the billing flow ends.
                dismissLoading();
                isPurchasing = false;
            }
        });
    }


    private void showLoading() {
        // A new dialog is made on each call, and only the latest one is kept for dismissLoading.
        loadingDialog = new LoadingDialog(currentActivity, true);
        loadingDialog.show(currentActivity.getResources().getString(R.string.select_pay_commit));
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }


    /**
     * 查询選項
     */
    public ProductBean findDefaultProduct(List<ProductBean> paylist) {
        // A null or empty list returns null.
        if (null != paylist && paylist.size() > 0) {
            for (int i = 0; i < paylist.size(); i++) {
                if (paylist.get(i).isSelected()) {
                    return paylist.get(i);
                }
            }
        }
        return null;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This view is hidden on every resume, and the page tints userInfosRelat itself.
        RelativeLayout root = (RelativeLayout) findViewById(R.id.group_title_bar_relat);
        root.setVisibility(View.INVISIBLE);
    }

}
