// Stand-in for the Yandex Mobile Ads SDK (not the real SDK); it opens no connection. Ads load at once
// unless their ad unit id is blank or starts with "invalid" (AdRequestError code 2). A full-screen
// show reports shown, impression, the reward (rewarded ads) and dismissed at once; clickLastShown()
// is a viewer's click on the full-screen ad shown last. Views report their impression when attached
// and their click when clicked.
package com.yandex.mobile.ads.common;

public final class MobileAds {
    private static Runnable lastShownClick;
    public static Boolean userConsent;
    public static boolean logging;

    private MobileAds() {
    }

    public static String getLibraryVersion() {
        return "5.3.0";
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    /** The load error for an ad unit id, or null when it loads (stand-in only). */
    public static AdRequestError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            return new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "Ad unit id is empty");
        }
        if (adUnitId.startsWith("invalid")) {
            return new AdRequestError(AdRequestError.Code.INVALID_REQUEST, "Unknown ad unit id: " + adUnitId);
        }
        return null;
    }

    /** Remembers the click of the full-screen ad just shown (stand-in only). */
    public static void onShown(Runnable click) {
        lastShownClick = click;
    }

    /** A viewer's click on the full-screen ad shown last (stand-in only). */
    public static void clickLastShown() {
        if (lastShownClick != null) lastShownClick.run();
    }
}
