// Stand-in for the Facebook SDK (com.facebook): SDK-wide settings, kept in memory.
package com.facebook;

public final class FacebookSdk {
    private static boolean advertiserIDCollectionEnabled;
    private static boolean autoLogAppEventsEnabled;

    private FacebookSdk() {
    }

    public static synchronized void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIDCollectionEnabled = enabled;
    }

    public static synchronized void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }
}
