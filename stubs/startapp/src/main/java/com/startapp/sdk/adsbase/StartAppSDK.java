// Stand-in for the StartApp SDK (not the real SDK): it opens no connection. init keeps the app id
// that ads check when they load, and the consent it is given.
package com.startapp.sdk.adsbase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class StartAppSDK {
    private static String appId;
    private static boolean testAdsEnabled;
    private static final Map<String, Boolean> consents = new HashMap<>();

    public static void init(Context context, String devId, String appId, SDKAdPreferences preferences, boolean returnAds) {
        StartAppSDK.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getVersion() {
        return "4.8.7";
    }

    public static void setTestAdsEnabled(boolean enabled) {
        testAdsEnabled = enabled;
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        consents.put(consentType, enabled);
    }

    /** Null when no consent of the type was given. */
    public static Boolean getUserConsent(String consentType) {
        return consents.get(consentType);
    }
}
