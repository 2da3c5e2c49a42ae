/*
 * Interstitial adapter that works in two steps. load resolves the placement id, stores it and asks
 * Unity Ads to load it, with a UnityAdsLoadListener reporting to the interstitial callback. show
 * later displays that stored placement on the given activity, with a UnityAdsShowListener relaying
 * its events. show reads the field that load sets, so load must run first.
 */
package com.appodeal.ads.adapters.unityads.interstitial;

import android.app.Activity;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.adapters.unityads.UnityAdUnitParams;
import com.appodeal.ads.adapters.unityads.UnityAdsLoadListener;
import com.appodeal.ads.adapters.unityads.UnityAdsShowListener;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public final class UnityInterstitialAd extends UnifiedInterstitial {
    /**
     * Written by load and read by show; it holds the resolved id, so an empty configured id
     * appears here as the fallback name.
     */
    public String placementId;

    /**
     * The only state is the placement string, so there is nothing to release.
     */
    @Override
    public final void onDestroy() {
    }

    @Override
    public final void show(Activity activity, UnifiedFullscreenAdCallback unifiedFullscreenAdCallback) {
        UnifiedInterstitialCallback unifiedInterstitialCallback = (UnifiedInterstitialCallback) unifiedFullscreenAdCallback;
        // Uses default show options; each show gets a fresh UnityAdsShowListener over the
        // interstitial callback.
        UnityAds.show(activity, this.placementId, new UnityAdsShowOptions(), new UnityAdsShowListener(unifiedInterstitialCallback));
    }

    @Override
    public final void load(ContextProvider contextProvider, UnifiedAdParams unifiedAdParams, AdUnitParams adUnitParams, UnifiedAdCallback unifiedAdCallback) {
        UnityAdUnitParams unityAdUnitParams = (UnityAdUnitParams) adUnitParams;
        UnifiedInterstitialCallback unifiedInterstitialCallback = (UnifiedInterstitialCallback) unifiedAdCallback;
        String placementId = unityAdUnitParams.placementId;
        // An empty configured id is replaced by the fixed placement "defaultVideoAndPictureZone",
        // and that name is what gets stored and loaded.
        if (placementId.isEmpty()) {
            placementId = "defaultVideoAndPictureZone";
        }
        this.placementId = placementId;
        UnityAds.load(placementId, new UnityAdsLoadListener(unifiedInterstitialCallback));
    }
}
