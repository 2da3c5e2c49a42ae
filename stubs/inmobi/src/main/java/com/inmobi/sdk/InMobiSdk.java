// Stand-in for the InMobi SDK (not the real SDK); it opens no connection. init succeeds unless the
// account id is blank. A placement id of 0 or below fails to load (status REQUEST_INVALID); any
// other loads at once with a bid of 0.0025. A full-screen show reports
// displayed, the reward and dismissed at once; clickLastShown() is a viewer's click on the ad shown
// last. A banner holds one child view once loaded and a click on it is the ad's click.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public final class InMobiSdk {
    private static boolean initialized;
    public static JSONObject consent;
    public static boolean muted;

    private InMobiSdk() {
    }

    public static String getVersion() {
        return "10.6.2";
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }

    public static void setApplicationMuted(boolean muted) {
        InMobiSdk.muted = muted;
    }

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        InMobiSdk.consent = consent;
        if (accountId == null || accountId.trim().isEmpty()) {
            listener.onInitializationComplete(new Error("Account id is empty"));
            return;
        }
        initialized = true;
        listener.onInitializationComplete(null);
    }
}
