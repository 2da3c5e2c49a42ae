/*
 * Rewarded video adapter with the same two steps as the interstitial one. load resolves the
 * placement id, stores it and requests it from Unity Ads, with a UnityAdsLoadListener reporting to
 * the rewarded callback. show displays that stored placement on the given activity. show depends
 * on the field load sets, so load has to come first.
 */
package com.appodeal.ads.adapters.unityads.rewarded_video;

import android.app.Activity;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.adapters.unityads.UnityAdUnitParams;
import com.appodeal.ads.adapters.unityads.UnityAdsLoadListener;
import com.appodeal.ads.adapters.unityads.UnityAdsShowListener;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public final class UnityRewardedAd extends UnifiedRewarded {
    /**
     * Set by load and used by show; after an empty configured id it holds "rewardedVideoZone".
     */
    public String placementId;

    /**
     * Nothing beyond the placement string is held, so there is nothing to release.
     */
    @Override
    public final void onDestroy() {
    }

    @Override
    public final void show(Activity activity, UnifiedFullscreenAdCallback unifiedFullscreenAdCallback) {
        UnifiedRewardedCallback unifiedRewardedCallback = (UnifiedRewardedCallback) unifiedFullscreenAdCallback;
        // The rewarded callback reaches the show listener as a fullscreen callback. onAdFinished
        // is signalled only for a COMPLETED show state.
        UnityAds.show(activity, this.placementId, new UnityAdsShowOptions(), new UnityAdsShowListener(unifiedRewardedCallback));
    }

    @Override
    public final void load(ContextProvider contextProvider, UnifiedAdParams unifiedAdParams, AdUnitParams adUnitParams, UnifiedAdCallback unifiedAdCallback) {
        UnityAdUnitParams unityAdUnitParams = (UnityAdUnitParams) adUnitParams;
        UnifiedRewardedCallback unifiedRewardedCallback = (UnifiedRewardedCallback) unifiedAdCallback;
        String placementId = unityAdUnitParams.placementId;
        // An empty configured id is replaced by the fixed placement "rewardedVideoZone" before it
        // is stored and loaded.
        if (placementId.isEmpty()) {
            placementId = "rewardedVideoZone";
        }
        this.placementId = placementId;
        UnityAds.load(placementId, new UnityAdsLoadListener(unifiedRewardedCallback));
    }
}
