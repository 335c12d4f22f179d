package com.appsflyer;

import android.content.Context;

/**
 * Stand-in for the AppsFlyer attribution SDK, under the names the app calls: it keeps the
 * developer key and reports nothing. Nothing of it is visible.
 */
public final class AppsFlyerLib {
    private static String devKey;

    /** Keeps the developer key. */
    public static void setAppsFlyerKey(String key) {
        devKey = key;
    }

    /** Would send the install tracking; there is no attribution service here. */
    public static void sendTracking(Context context) {
    }
}
