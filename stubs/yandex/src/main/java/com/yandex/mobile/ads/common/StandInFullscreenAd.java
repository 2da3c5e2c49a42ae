// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): what the full-screen ads share (see
// MobileAds for the rules).
package com.yandex.mobile.ads.common;

public abstract class StandInFullscreenAd {
    private String adUnitId;
    private boolean loaded;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Answers a load through the listener's callbacks. */
    protected void answer(Runnable onLoaded, java.util.function.Consumer<AdRequestError> onFailed) {
        AdRequestError error = MobileAds.loadError(adUnitId);
        loaded = error == null;
        if (loaded) onLoaded.run(); else onFailed.accept(error);
    }

    protected boolean takeShow() {
        boolean wasLoaded = loaded;
        loaded = false;
        return wasLoaded;
    }

    public void destroy() {
        loaded = false;
    }
}
