/*
 * Wraps a Play Billing client for one-off in-app products. The constructor builds the client and
 * connects at once, and a successful setup triggers a SKU details query. launchPurchaseFlow starts
 * a purchase, whose result arrives later in purchasesUpdatedListener. Each purchase reported as
 * PURCHASED is consumed, and only after a successful consume is it saved through
 * PayUtils.savePurchaseInfo and reported to the listener. developerPayload and orderId are shared
 * state that launchPurchaseFlow stores and consumePurchase reads later. Because connecting starts
 * in the constructor, the null checks skip any events that arrive before setListener2 is called.
 */
package com.oblalio.holachat.pay.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper around the Google Play Billing client: connects, queries SKU details,
 * launches purchase flows and consumes completed purchases.
 */
public class BillingManager {
    /**
     * Callback for billing events.
     */
    public interface BillingListener {
        void onUserCancelled();
        /**
         * Also receives launch failures from launchPurchaseFlow, with the fixed message "error pay
         * info", not only connection setup errors.
         */
        void onSetupError(int errorCode, String errorMessage);

		void onSkuQueryFailed(int errorCode);

        /**
         * Called with the queried SKU details.
         */
        void onSkuDetailsLoaded(List<SkuDetails> skuDetailsList,String errorMessage);

        void onPurchaseError(int errorCode, String errorMessage);
        /**
         * productType is the value that was passed to the constructor.
         */
        void onPurchaseConsumed(Purchase purchase,int productType);
        void onBillingDisconnected();
    }

    /**
     * Receives the outcome of every purchase flow started by this client. Purchases not yet in
     * PURCHASED state, such as pending ones, are skipped here. Any other outcome, including OK
     * with a null list, goes to onPurchaseError.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();
            
			if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {// Google 返回购买成功
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        consumePurchase(purchase);  // 处理购买结果
                    }
                }
            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                if (billingListener != null)
                    billingListener.onUserCancelled();
            } else {
                // handle error
                if (billingListener != null)
                    billingListener.onPurchaseError(responseCode, billingResult.getDebugMessage());
            }
        }
    };

    private BillingClient billingClient;
    private BillingListener billingListener;


    /**
     * Selects which set of preference keys PayUtils.savePurchaseInfo writes: 1 and 2 each have
     * their own keys, and any other value saves nothing.
     */
    private int productType = 1;// 商品类型，决定保存哪一类支付信息

    /**
     * Products to query; setSkuList can replace the list, and it is read each time querySkuDetails
     * runs.
     */
    List<String> skuList = new ArrayList<>();

	/**
	 * Payload and order id from the latest launchPurchaseFlow call. They stay empty until one is
	 * made and are reused for any purchase consumed afterwards.
	 */
	private String developerPayload = "";
	private String orderId = "";

	/**
     * 初始化，创建 {@link BillingClient} 然后开始连接
     *
     * @param activity App's activity
     * @param productType Product type
     * @param skuList 商品 sku 列表
     */
    public BillingManager(Activity activity, int productType, List<String> skuList) {
        billingClient = BillingClient.newBuilder(activity)  // 创建BillingClient对象
                .setListener(purchasesUpdatedListener)      // 设置购买完成监听器
                .enablePendingPurchases()
                .build();
        this.productType = productType;
        this.skuList = skuList;
        startBillingConnection();                           // 建立到Google Play的连接
    }

    public void setSkuList(List<String> skuList) {
        this.skuList = skuList;
    }

    /**
     * 查询商品列表的 sku details.
     */
    public void querySkuDetails() {
        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        // Always queried as in-app products, matching the consume step that follows each purchase.
        paramsBuilder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // 查询商品列表的 sku details.
        billingClient.querySkuDetailsAsync(paramsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        int responseCode = billingResult.getResponseCode();

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            if (billingListener != null){
                                // The message argument is the response code followed directly by
                                // the debug message; e.g. code 0 with an empty debug message gives
                                // "0".
                                billingListener.onSkuDetailsLoaded(skuDetailsList,""+billingResult.getResponseCode()+billingResult.getDebugMessage());
                            }

                        } else {
                            if (billingListener != null) {
                                billingListener.onSkuQueryFailed(responseCode);
                            }

                        }
                    }
                });
    }

    /**
     * Start a purchase flow
     */
    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails, String payload, String orderId) {

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        developerPayload = payload;
        this.orderId = orderId;

		// Only the launch itself is checked here; the purchase result comes later through
		// purchasesUpdatedListener.
		BillingResult responseCode = billingClient.launchBillingFlow(activity, billingFlowParams);
		if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			if (billingListener != null) {
				billingListener.onSetupError(responseCode.getResponseCode(), "error pay info");
			}
		}

    }

    /**
     * Sets the single receiver for all callbacks; a later call replaces the earlier listener.
     */
    public void setListener2(BillingListener listener) {
        billingListener = listener;
    }

    /**
     * Consuming marks the one-off item as used so it can be bought again; Play identifies the
     * purchase by its token.
     */
    public void consumePurchase(final Purchase purchase) {
        // 创建ConsumeParams对象，用来消耗商品
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).setDeveloperPayload(developerPayload)
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // A failed consume is not reported, and the purchase is neither saved nor passed
                // on.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // 处理消耗成功的道具
					if (billingListener != null) {

                        // The purchase is saved before the callback, so a listener that reads
                        // PayUtils.getPaySuccessInfo inside onPurchaseConsumed already sees it.
                        PayUtils.savePurchaseInfo(purchase, orderId, productType);
						billingListener.onPurchaseConsumed(purchase, productType);
					}
                }
            }
        };
        // 将消耗过的商品以异步的方式再次传回Google Play
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 建立到 Google Play 的连接
     */
    public void startBillingConnection() {
        // A disconnect is only reported; the caller can call this method again to reconnect.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if(billingListener != null)
                    billingListener.onBillingDisconnected();
            }
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                // SKU details are queried automatically on every successful setup, so each
                // reconnect refreshes them.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // 完成查询商品列表的 sku details
                    querySkuDetails();
                } else {
                    // handle error
                    if (billingListener != null)
                        billingListener.onSetupError(responseCode, billingResult.getDebugMessage());
                }
            }
        });
    }

}
