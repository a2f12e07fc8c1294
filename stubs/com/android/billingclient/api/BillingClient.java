// Stand-in for Google Play Billing Library 2.x (com.android.billingclient): an in-process store
// (BillingStandIn) that connects, answers SKU queries and, unless a test armed a purchase, cancels.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingEnabled) throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            return new BillingClient(context, listener);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.purchasesListener = listener;
    }

    /**
     * Always reports OK on the main looper without reaching any service, and nothing here ever
     * calls onBillingServiceDisconnected; the library binds to the Play Store service, which can
     * fail or disconnect.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Gives one entry for every requested SKU with only its id and type, so prices and titles are
     * absent; the library returns only SKUs the store knows.
     */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onSkuDetailsResponse(BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null);
                    return;
                }
                List<SkuDetails> list = new ArrayList<>();
                for (String sku : params.getSkusList()) {
                    list.add(SkuDetails.create(sku, params.getSkuType()));
                }
                listener.onSkuDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), list);
            }
        });
    }

    /** Answers OK at once; the outcome reaches the PurchasesUpdatedListener on the main looper. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        if (params.getSkuDetails() == null) {
            return BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "SkuDetails must be set");
        }
        final String sku = params.getSkuDetails().getSku();
        // The activity is ignored and no purchase screen appears; the outcome depends only on
        // whether a test armed a purchase.
        final Purchase purchase = BillingStandIn.takeArmedPurchase(sku, context.getPackageName());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    purchasesListener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                } else {
                    purchasesListener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK, ""),
                            Collections.singletonList(purchase));
                }
            }
        });
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int code = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                        : BillingStandIn.consume(params.getPurchaseToken())
                        ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
                listener.onConsumeResponse(BillingResult.of(code, ""), params.getPurchaseToken());
            }
        });
    }
}
