// Stand-in for the Inneractive SDK (not the real SDK): it opens no connection. It keeps the app id
// and the consent it is given; ad spots read them when they answer a request.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveAdManager {
    private static String appId;
    private static Boolean gdprConsent;
    private static String gdprConsentString;
    private static String usPrivacyConsent;

    public static void initialize(Context context, String appId) {
        InneractiveAdManager.appId = appId;
    }

    static String getAppId() {
        return appId;
    }

    public static String getVersion() {
        return "8.2.4";
    }

    public static void setLogLevel(int level) {
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void setGdprConsentString(String consentString) {
        gdprConsentString = consentString;
    }

    public static void clearGdprConsentData() {
        gdprConsent = null;
        gdprConsentString = null;
    }

    /** Null when no consent is set. */
    public static Boolean getGdprConsent() {
        return gdprConsent;
    }

    public static String getGdprConsentString() {
        return gdprConsentString;
    }

    public static void setUSPrivacyConsent(String consent) {
        usPrivacyConsent = consent;
    }

    public static void clearUSPrivacyConsent() {
        usPrivacyConsent = null;
    }

    public static String getUSPrivacyConsent() {
        return usPrivacyConsent;
    }
}
