// Stand-in for the Ogury SDK (not the real library): what interstitial and opt-in video ads share. No
// connection is opened and no screen opens.
// - Load: an ad unit id that is empty or starts with "invalid" fails with AD_NOT_AVAILABLE; any
//   other loads at once.
// - Show: displayed, the reward (opt-in videos), closed, at once; the ad is then no longer loaded.
// - Click: performClick() (lastShown() gives the ad shown last).
package com.ogury.ed;

import com.ogury.core.OguryError;

public abstract class OguryFullscreenAd {
    private static volatile OguryFullscreenAd lastShown;

    private final String adUnitId;
    private boolean loaded;

    OguryFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static OguryFullscreenAd lastShown() {
        return lastShown;
    }

    public void load() {
        loaded = adUnitId != null && !adUnitId.trim().isEmpty() && !adUnitId.startsWith("invalid");
        if (loaded) onLoaded(); else onError(new OguryError(OguryError.AD_NOT_AVAILABLE, "No ad for ad unit " + adUnitId));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        lastShown = this;
        onShow();
    }

    public abstract void performClick();

    abstract void onLoaded();

    abstract void onError(OguryError error);

    abstract void onShow();
}
