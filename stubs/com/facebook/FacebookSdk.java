// Stand-in for the Facebook SDK (com.facebook): SDK-wide settings, which nothing here reads.
package com.facebook;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }
}
