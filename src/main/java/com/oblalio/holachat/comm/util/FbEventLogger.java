package com.oblalio.holachat.comm.util;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.oblalio.holachat.comm.WemeApplication;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Logs purchase and add-to-cart events through the Facebook app events logger on the shared
 * executor, always in USD, with productId as the content id.
 */
public class FbEventLogger {
    private FbEventLogger() {
    }

    /**
     * The instance is created on the first getInstance call; class initialization makes that
     * thread-safe without locking.
     */
    private static class InstanceHolder {
        private static final FbEventLogger INSTANCE = new FbEventLogger();
    }

    public static FbEventLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void logPurchase(final String productId, final float price) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppEventsLogger logger = AppEventsLogger.newLogger(WemeApplication.appContext);
                Bundle parameters = new Bundle();
                parameters.putString("fb_currency", "USD");
                parameters.putString("fb_content_type", "product");
                parameters.putString("fb_content_id", productId);
                // BigDecimal.valueOf widens the float to double first, so 0.99f is logged as
                // 0.9900000095367432.
                logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"), parameters);
            }
        });
    }

    public void logAddToCart(final String productId, final double price) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppEventsLogger logger = AppEventsLogger.newLogger(WemeApplication.appContext);
                Bundle params = new Bundle();
                params.putString("fb_content_id", productId);
                params.putString("fb_content_type", "product");
                params.putString("fb_currency", "USD");
                logger.logEvent("fb_mobile_add_to_cart", price, params);
            }
        });
    }
}
