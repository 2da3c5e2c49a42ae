// Stand-in for the Meta Audience Network SDK (not the real SDK): a rewarded video (rules in
// AudienceNetworkAds).
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadConfig.Builder<RewardedVideoAdListener> buildLoadAdConfig() {
        return new LoadConfig.Builder<>();
    }

    public void loadAd(LoadConfig<RewardedVideoAdListener> config) {
        listener = config.listener;
        AdError error = AudienceNetworkAds.loadError(placementId);
        loaded = error == null;
        if (listener == null) return;
        if (loaded) listener.onAdLoaded(this); else listener.onError(this, error);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Fixed false; the real SDK invalidates expired ads.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * Completion and close fire within this call; the real video plays before either.
     */
    public boolean show() {
        RewardedVideoAdListener listener = this.listener;
        if (!loaded || listener == null) return false;
        loaded = false;
        AudienceNetworkAds.onShown(() -> listener.onAdClicked(this));
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
