// Stand-in for the Meta Audience Network SDK (not the real SDK); it opens no connection.
// Initialising succeeds. A placement id that is blank or starts with "invalid" fails to load
// (AdError code 1011); any other loads at once. A full-screen show logs the impression, displays,
// completes (rewarded video) and closes at once; clickLastShown() is a viewer's click on the ad
// shown last. An AdView makes its impression once attached and a click on it is the ad's click.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    private static Runnable lastShownClick;
    public static String mediationService;

    private AudienceNetworkAds() {
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withMediationService(String service) {
            mediationService = service;
            return this;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            if (listener == null) return;
            listener.onInitialized(new InitResult() {
                public boolean isSuccess() {
                    return true;
                }

                public String getMessage() {
                    return "initialized (stand-in)";
                }
            });
        }
    }

    /** The load error for a placement id, or null when it loads (stand-in only). */
    static AdError loadError(String placementId) {
        if (placementId == null || placementId.trim().isEmpty() || placementId.startsWith("invalid")) {
            return new AdError(AdError.PLACEMENT_ERROR_CODE, "Unknown placement " + placementId);
        }
        return null;
    }

    static void onShown(Runnable click) {
        lastShownClick = click;
    }

    /** A viewer's click on the full-screen ad shown last (stand-in only). */
    public static void clickLastShown() {
        if (lastShownClick != null) lastShownClick.run();
    }
}
