// Stand-in for Google Play's purchase store behind com.android.billingclient: test/start controls.
// Nothing is paid unless a test calls completeNextPurchase(); tokens issued here can be checked by
// the backend stand-in with isIssuedToken / getIssuedPurchase.
package com.android.billingclient.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class BillingStandIn {
    private static final Map<String, Purchase> issued = new HashMap<>();
    private static final Set<String> owned = new HashSet<>();
    private static int armed;

    private BillingStandIn() {
    }

    /** The next launchBillingFlow completes a purchase (otherwise it answers USER_CANCELED). */
    public static synchronized void completeNextPurchase() {
        armed++;
    }

    public static synchronized boolean isIssuedToken(String token) {
        return token != null && issued.containsKey(token);
    }

    /** The purchase issued under token, or null if no such purchase was ever issued. */
    public static synchronized Purchase getIssuedPurchase(String token) {
        return token == null ? null : issued.get(token);
    }

    public static synchronized boolean isConsumed(String token) {
        return isIssuedToken(token) && !owned.contains(token);
    }

    public static synchronized void reset() {
        issued.clear();
        owned.clear();
        armed = 0;
    }

    static synchronized Purchase takeArmedPurchase(String sku, String packageName) {
        if (armed <= 0) {
            return null;
        }
        armed--;
        String token = UUID.randomUUID().toString().replace("-", "");
        Purchase purchase = Purchase.create("GPA." + token.substring(0, 16), packageName, sku, token,
                System.currentTimeMillis());
        issued.put(token, purchase);
        owned.add(token);
        return purchase;
    }

    static synchronized boolean consume(String token) {
        return token != null && owned.remove(token);
    }
}
