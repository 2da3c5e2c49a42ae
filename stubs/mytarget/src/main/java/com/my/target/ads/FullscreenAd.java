// Stand-in for the myTarget SDK (not the real library): what interstitial and rewarded ads share.
// No connection is opened. Loads: a slot id of 0 or less fails with "no ad"; any other loads at once.
// A show reports display, video completed or reward, and dismiss at once; a second show does
// nothing. Click: performClick() (lastShown() gives the ad shown last).
package com.my.target.ads;

import com.my.target.common.CustomParams;

public abstract class FullscreenAd {
    private static volatile FullscreenAd lastShown;

    private final int slotId;
    private final CustomParams customParams = new CustomParams();
    private boolean loaded;

    FullscreenAd(int slotId) {
        this.slotId = slotId;
    }

    public static FullscreenAd lastShown() {
        return lastShown;
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    public void load() {
        loaded = slotId > 0;
        if (loaded) onLoad(); else onNoAd("No ad for slot " + slotId);
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        lastShown = this;
        onShow();
    }

    public abstract void performClick();

    public void destroy() {
        loaded = false;
    }

    abstract void onLoad();

    abstract void onNoAd(String reason);

    abstract void onShow();
}
