// Stand-in for the Meta Audience Network SDK (not the real SDK): an interstitial (rules in
// AudienceNetworkAds).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadConfig.Builder<InterstitialAdListener> buildLoadAdConfig() {
        return new LoadConfig.Builder<>();
    }

    public void loadAd(LoadConfig<InterstitialAdListener> config) {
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
     * Every event fires within this call; the real ad stays open until the viewer closes it.
     */
    public boolean show() {
        InterstitialAdListener listener = this.listener;
        if (!loaded || listener == null) return false;
        loaded = false;
        AudienceNetworkAds.onShown(() -> listener.onAdClicked(this));
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
