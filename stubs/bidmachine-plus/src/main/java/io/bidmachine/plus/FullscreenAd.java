// Stand-in for the BidMachine Plus SDK (not the real library): what interstitial and rewarded ads share. No screen
// opens: a show reports shown, the revenue, the reward (rewarded ads) and closed at once; a second
// show fails with ALREADY_SHOWN.
// - Load: fails with NO_FILL for an empty placement id or one starting with "invalid", else loads at once.
// - Click: performClick() on the ad (lastShown() gives the ad shown last).
package io.bidmachine.plus;

import android.app.Activity;

public abstract class FullscreenAd<L extends FullscreenAdListener> {
    private static volatile FullscreenAd<?> lastShown;

    private final String placementId;
    protected L listener;
    private boolean loaded;
    private boolean shown;

    FullscreenAd(String placementId) {
        this.placementId = placementId;
    }

    public static FullscreenAd<?> lastShown() {
        return lastShown;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void load(Activity activity) {
        BidMachineError error = AdInfo.loadError(placementId);
        if (error != null) {
            listener.onAdLoadFailed(new AdInfo(placementId), error);
            return;
        }
        loaded = true;
        listener.onAdLoaded(new AdInfo(placementId));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isExpired() {
        return false;
    }

    public void show(Activity activity) {
        AdInfo info = new AdInfo(placementId);
        if (shown) {
            listener.onAdShowFailed(info, new BidMachineError(BidMachineError.ALREADY_SHOWN, "The ad was already shown"));
            return;
        }
        shown = true;
        lastShown = this;
        listener.onAdShown(info);
        listener.onAdRevenuePaid(info);
        onReward(info);
        listener.onAdClosed(info);
    }

    void onReward(AdInfo info) {
    }

    public void performClick() {
        if (listener != null) listener.onAdClicked(new AdInfo(placementId));
    }

    public void notifyWin() {
    }

    public void notifyLoss(double winnerPrice, String winnerSource) {
    }

    public void destroy() {
        listener = null;
    }
}
