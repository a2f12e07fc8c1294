package com.oblalio.holachat.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.netease.nim.avchatkit.common.util.AvChatVideoUtil;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.FbEventLogger;
import com.oblalio.holachat.comm.util.WeakHandler;
import com.oblalio.holachat.pay.bean.OrderInfoBean;
import com.oblalio.holachat.pay.bean.ProductBean;
import com.oblalio.holachat.pay.billing.BillingManager;
import com.oblalio.holachat.pay.billing.BroadcastSender;
import com.oblalio.holachat.pay.billing.PayApi;
import com.oblalio.holachat.pay.billing.PayUtils;
import com.oblalio.holachat.user.adapter.CamgirlPagerAdapter;
import com.oblalio.holachat.user.adapter.PayInfoAdapter;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.FeedSummary;
import com.oblalio.holachat.view.CustomViewPager;
import com.oblalio.holachat.view.DotLayout;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;
import deviceinfo.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VIP purchase dialog. It shows a banner carousel with a title and text per banner and a row of
 * products. Confirming creates a server order, then starts a Google Play purchase for the matching
 * SKU. When the purchase is consumed, the user is marked VIP.
 */
public class VipSelectDialog  {
    private Activity activity;

    private Dialog dialog;

    private FeedSummary vipData;

    private LinearLayout itemContainer;

    private CustomViewPager viewPager;

    private CamgirlPagerAdapter pagerAdapter;

    private Button sureButton;

    private ImageView closeImage;

    private DotLayout dotLayout;

    private int pageCount = 0;


    private  ProductBean selectedProduct;


    private RecyclerView optionRecyclerView;

    private PayInfoAdapter optionAdapter;

    private BillingManager billingManager;

    private List<String> skuIds = new ArrayList<>();

    private List<SkuDetails> skuDetailsList = new ArrayList<SkuDetails>();

    /**
     * Set while an order request is in flight, so repeated taps create no duplicate orders. Both
     * callbacks clear it.
     */
    private boolean ordering = false;

    private String currentProductId = "";

    private String orderUuid ="";

    private TextView closeTextView,titleTextView,contentTextView;
  private boolean autoScrollEnabled = true; // 控制轮播启停

   //回调监听
   private VipSelectListener listener;

   private int selectedIndex =0;

   private boolean showAtStart = false;

    public VipSelectDialog(Activity activity){
        this.activity = activity;
    }

    private void loadVipData(){
        UserApi.fetchUserSummary(WemeApplication.appContext, new Callback() {
            @Override
            public void onSuccess(Object data) {
                vipData = (FeedSummary) data;
                bindVipData();
            }
            @Override
            public void onFailure(Object error) {
                ToastUtils.showToastMessage(activity, activity.getResources().getString(R.string.google_get_product_fail));
                dismiss();
            }
        });
    }

    private void initBilling(){
        if(billingManager==null){
            // The first call constructs the manager with the SKU list. Later calls replace the
            // list and reconnect.
            billingManager = new BillingManager(activity, 2, skuIds);
        }else {
            billingManager.setSkuList(skuIds);
            billingManager.startBillingConnection();
        }

        //设置监听
        billingManager.setListener2(new BillingManager.BillingListener() {
            @Override
            public void onPurchaseConsumed(Purchase purchase,int result) {
                //发送支付成功广播
                BroadcastSender.sendVipBroadcast("com.oblalio.holachatPAY_SUCCESS_INFO_BORADCAST",2,showAtStart);

                // Persists the VIP flag as "1" in preferences.
                PrefUtil.putString(WemeApplication.appContext, "holauser_vip", "1");

                // The product id is the one the order was created for. The price, however, is read
                // from selectedProduct at consumption time.
                FbEventLogger.getInstance().logPurchase(currentProductId, Float.parseFloat(ChatUtils.formatPercent(selectedProduct.getUnit())));
                AvChatVideoUtil.isUserVip = true;
                dismiss();
                ToastUtils.showToastMessage(activity, activity.getResources().getString(R.string.camgirl_pay_success));
            }

            @Override
            public void onSkuQueryFailed(int responseCode) {
                ToastUtils.showToastMessage(activity, activity.getResources().getString(R.string.google_get_product_fail) + responseCode);
            }

            @Override
            public void onSkuDetailsLoaded(List<SkuDetails> skuDetails, String error) {
                // A null or empty result keeps the previously loaded details.
                if (skuDetails != null && skuDetails.size() > 0) {
                    skuDetailsList.clear();
                    skuDetailsList.addAll(skuDetails);
                }
            }

            @Override
            public void onUserCancelled() {
            }

            @Override
            public void onPurchaseError(int responseCode, String message) {
                ToastUtils.showToastMessage(activity, activity.getResources().getString(R.string.google_pay_fail));
            }

            @Override
            public void onBillingDisconnected() {
            }

            @Override
            public void onSetupError(int responseCode, String message) {
                ToastUtils.showToastMessage(activity, message + responseCode);
            }

        });
    }

    /**
     * 创建订单
     */
    private void createOrder( ProductBean productBean) {

        if (ordering) return;
        ordering = true;
        //开始loading
        showLoading();
        currentProductId = productBean.getProductId();
        PayApi.createOrder(activity, currentProductId, new Callback() {
            @Override
            public void onSuccess(Object result) {
                OrderInfoBean data = (OrderInfoBean) result;
                if (data != null){
                    orderUuid = data.getOrderUuid();

                    // The purchase needs SkuDetails already loaded for this product id. If they
                    // are not loaded yet, the server order exists but only a failure toast is
                    // shown.
                    SkuDetails saveSkuDetails = PayUtils.findSkuDetails(currentProductId,skuDetailsList);
                    if (saveSkuDetails != null) {
                        FbEventLogger.getInstance().logAddToCart(currentProductId, Double.parseDouble(ChatUtils.formatPercent(selectedProduct.getUnit())));

                        //发起支付流程
                        if (billingManager != null) {
                            // The developer payload is a JSON object with the single key
                            // orderUuid, which ties the purchase back to the server order.
                            Map<String,Object> map = new HashMap<>();
                            map.put("orderUuid",orderUuid);
                            String developPayload = JSON.toJSONString(map);
                            billingManager.launchPurchaseFlow(activity, saveSkuDetails,developPayload,orderUuid);
                        }
                    } else {
                        ToastUtils.showShortToast(activity.getApplicationContext(), 0, 7, activity.getResources().getString(R.string.order_fail));
                    }
                }

                // This is also reached when data is null, so the loading dialog and the ordering
                // flag are always cleared.
                dismissLoading();
                ordering = false;

            }

            @Override
            public void onFailure(Object error) {
                ToastUtils.showShortToast(activity.getApplicationContext(), 0, 7, WemeApplication.appContext.getResources().getString(R.string.order_fail));
                ordering = false;
                dismissLoading();
            }
        });
    }


    /**
     * The handler holds the dialog weakly. Message 1 advances the carousel by one page.
     */
    private WeakHandler<VipSelectDialog> autoScrollHandler = new WeakHandler<VipSelectDialog>(this) {
        @Override
        protected void onMessageReceived(Message msg, VipSelectDialog host) {
            if(msg.what==1){
                autoScrollNext();
            }
        }
    };

    private void scheduleAutoScroll() {
        if (autoScrollEnabled) {
            // Each step waits 2000 ms, and autoScrollNext schedules the next one, forming a chain.
            // autoScrollEnabled is checked both when scheduling and when the message arrives, so
            // dismissing ends the chain.
            autoScrollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoScrollHandler.sendEmptyMessage(1);
                }
            },2000);
        }
    }

    private void autoScrollNext() {
        if (!autoScrollEnabled) return;
        int currentItem = viewPager.getCurrentItem();
        // The page index only grows here. onPageSelected maps it back onto the banner items.
        viewPager.setCurrentItem(currentItem + 1);
        // 安排下一次轮播
        scheduleAutoScroll();
    }

    private void bindVipData(){
        if(vipData !=null){
            pagerAdapter = new CamgirlPagerAdapter(activity,vipData.getHomeItems(),DensityUtil.dpToPx(330.0F),
                    DensityUtil.dpToPx(213.0F));

            pageCount = vipData.getHomeItems().size();

            dotLayout.setDots(vipData.getHomeItems().size(), 0, R.drawable.vip_point_normal, R.drawable.vip_point_select);

            int selectIndex = -1;
            if(vipData.getHomeItems()!=null && vipData.getHomeItems().size()>0){
                for (int i = 0; i < vipData.getHomeItems().size(); i++) {
                    // selectedIndex from show() is matched against the banner type, not its
                    // position. The first banner with that type becomes the start page, and with
                    // no match the pager stays at 0.
                    if(selectedIndex== vipData.getHomeItems().get(i).getType()){
                        selectIndex = i;
                        break;
                    }
                }
            }



            // Filled for item 0 before the page listener exists, because selecting page 0 later
            // fires no page change.
            if (pageCount > 0)
                updatePriceInfo(0);

            optionAdapter = new PayInfoAdapter(activity,vipData.getPayItems());
            viewPager.setAdapter(pagerAdapter);
            // The default is the first product flagged selected. If none is flagged,
            // selectedProduct keeps its previous value, which may be null.
            ProductBean bean = findDefaultProduct(vipData.getPayItems());


            if(bean!=null)
                selectedProduct = bean;

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the page onto the real item count, e.g. page 7 with 3 banners shows dot
                    // and text 1.
                    int actualPosition = position %pageCount;
                    dotLayout.setCurrentIndex(actualPosition);
                    updatePriceInfo(actualPosition);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });


            optionAdapter.setOnItemSelectListener(new PayInfoAdapter.OnItemSelectListener() {
                @Override
                public void onItemSelected(ProductBean item, int position) {
                    selectedProduct = item;
                    optionAdapter.notifyDataSetChanged();

                }
            });

            optionRecyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
            optionRecyclerView.setAdapter(optionAdapter);

            // The SKU list is rebuilt from the pay items, and billing starts only when there is at
            // least one.
            if(vipData.getPayItems()!=null && vipData.getPayItems().size()>0){
                skuIds.clear();
                for (int i = 0; i < vipData.getPayItems().size(); i++) {
                    skuIds.add(vipData.getPayItems().get(i).getProductId());
                }
                initBilling();
            }
            if(selectIndex!=-1){
                // Set after the page listener is attached, so dots and text follow the start page.
                viewPager.setCurrentItem(selectIndex);
            }
        }


    }

    private void updatePriceInfo(int position){
        // Concatenating "" turns a null title or link into the text "null".
        titleTextView.setText(vipData.getHomeItems().get(position).getTitle()+"");
        contentTextView.setText(vipData.getHomeItems().get(position).getLink()+"");
    }

    private LoadingDialog loadingDialog;

    private void showLoading(){
        // A new loading dialog is made each time, and dismissLoading closes only the latest one.
        loadingDialog = new LoadingDialog(activity,true);
        loadingDialog.show(activity.getResources().getString(R.string.select_pay_commit));
    }



    /**
     * 是否显示dialog
     */
    public boolean isDialogShowing() {
        // Returns false when the dialog was never created.
        return null != dialog ? dialog.isShowing() : false;
    }


    public void setListener(VipSelectListener listener){
        this.listener = listener;
    }

    public void show(int selectedIndex,boolean isHomeShow){

        if(dialog==null)
            dialog = new Dialog(activity, R.style.MyDialogStyle_alpha);


        this.selectedIndex = selectedIndex;

        this.showAtStart = isHomeShow;

        View view  = LayoutInflater.from(activity).inflate(R.layout.vip_select_dialog,null);

        itemContainer = view.findViewById(R.id.vip_select_item_linear);
        viewPager = view.findViewById(R.id.vip_select_viewpage);
        closeImage = view.findViewById(R.id.vip_select_close_img);
        dotLayout = view.findViewById(R.id.myvip_banner_dotLayout);
        optionRecyclerView  = view.findViewById(R.id.vip_select_recyclerview);

        sureButton = view.findViewById(R.id.select_sure_btn);
        closeTextView = view.findViewById(R.id.select_vip_close_tv);

        titleTextView = view.findViewById(R.id.myvip_title_tv);
        contentTextView = view.findViewById(R.id.myvip_content_tv);


        // A tap on the dimmed area outside the card dismisses the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // This empty listener keeps taps inside the card from reaching the root view.
        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a product, only a toast is shown and no order is created.
                if(selectedProduct==null)
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.vip_select_type_show));
                else {
                    if(listener!=null){
                        // The listener is told before the order request starts.
                        listener.onVipProductSelected(selectedProduct);
                    }
                    createOrder(selectedProduct);
                }

            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only the close image reports cancel. The close text and outside taps just
                // dismiss.
                if(listener!=null)
                    listener.cancel();
            }
        });

        // Both branches with data present still fetch, so the summary is reloaded on every show
        // and bound from the callback.
        if(vipData ==null)
            loadVipData();
        else {
            if(vipData !=null)
            loadVipData();
            else bindVipData();
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing stops the carousel chain, and the next show re-enables it.
                autoScrollEnabled=false;
                autoScrollHandler.removeCallbacksAndMessages(null);
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        autoScrollHandler.removeCallbacksAndMessages(null);
        autoScrollEnabled=true;
        // The initial delay plus the one in scheduleAutoScroll makes the first page turn about 4 s
        // after showing.
        autoScrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               scheduleAutoScroll();
            }
        },2000);
    }

    private void dismissLoading(){
        if(loadingDialog!=null)
        loadingDialog.dismissDialog();
    }


    public void dismiss(){
        if(dialog!=null && isDialogShowing()){
            dialog.dismiss();
        }
    }

    //默认项
    public ProductBean findDefaultProduct(List<ProductBean>list){
        if(list!=null && list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                if(list.get(i).isSelected())
                    return list.get(i);
            }
        }
        return null;
    }

    public interface VipSelectListener{

        void onVipProductSelected(ProductBean product);

        void cancel();
    }

}
