// Stand-in for the Amazon mobile ads SDK (not the real library): the app's registration. No connection is opened.
// Loads: with an app key that is empty or starts with "invalid" (or none), every load fails with
// NO_FILL; otherwise every load answers loaded at once.
package com.amazon.device.ads;

public final class AdRegistration {
    private static String appKey;

    private AdRegistration() {
    }

    public static void setAppKey(String appKey) {
        AdRegistration.appKey = appKey;
    }

    public static void enableTesting(boolean enabled) {
    }

    public static void enableLogging(boolean enabled) {
    }

    /** Answers a load of the ad: its error, or null when it loads. */
    static AdError loadError() {
        if (appKey == null || appKey.trim().isEmpty() || appKey.startsWith("invalid")) {
            return new AdError(AdError.ErrorCode.NO_FILL, "No fill for app key " + appKey);
        }
        return null;
    }
}
