/*
 * Loads and shows Unity Ads rewarded ads with the same listeners as interstitials. load records
 * zoneId for show to reuse, so show needs an earlier load on this instance.
 */
package com.appodeal.ads.adapters.unityads.rewarded_video;

import android.app.Activity;

import com.appodeal.ads.adapters.unityads.UnityAdsAdUnitParams;
import com.appodeal.ads.adapters.unityads.UnityAdsLoadListener;
import com.appodeal.ads.adapters.unityads.UnityAdsShowListener;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public final class UnityAdsRewarded extends UnifiedRewarded<UnityAdsAdUnitParams> {

    public String zoneId;

    @Override
    public void load(
            ContextProvider contextProvider,
            UnifiedRewardedParams unifiedAdParams,
            UnityAdsAdUnitParams adUnitParams,
            UnifiedRewardedCallback callback
    ) {
        // An empty placement id defaults to "rewardedVideoZone".
        zoneId = adUnitParams.placementId.isEmpty() ? "rewardedVideoZone" : adUnitParams.placementId;
        UnityAds.load(zoneId, new UnityAdsLoadListener(callback));

    }

    @Override
    public void show(Activity activity, UnifiedRewardedCallback callback) {
        // UnityAdsShowListener reports onAdFinished only when the SDK reports the COMPLETED state.
        UnityAds.show(activity, zoneId, new UnityAdsShowOptions(), new UnityAdsShowListener(callback));
    }

    @Override
    public void onDestroy() {}
}
