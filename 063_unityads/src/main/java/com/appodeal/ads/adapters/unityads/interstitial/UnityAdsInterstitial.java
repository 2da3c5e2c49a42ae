/*
 * Loads and shows Unity Ads interstitials through the shared load and show listeners. load stores
 * the placement id in zoneId and show reuses it, so show must follow a load on the same instance.
 */
package com.appodeal.ads.adapters.unityads.interstitial;

import android.app.Activity;

import com.appodeal.ads.adapters.unityads.UnityAdsAdUnitParams;
import com.appodeal.ads.adapters.unityads.UnityAdsLoadListener;
import com.appodeal.ads.adapters.unityads.UnityAdsShowListener;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public final class UnityAdsInterstitial extends UnifiedInterstitial<UnityAdsAdUnitParams> {

    public String zoneId;

    @Override
    public void load(
            ContextProvider contextProvider,
            UnifiedInterstitialParams unifiedAdParams,
            UnityAdsAdUnitParams adUnitParams,
            UnifiedInterstitialCallback callback
    ) {
        // An empty placement id falls back to "defaultVideoAndPictureZone"; otherwise the
        // configured id is used unchanged.
        zoneId = adUnitParams.placementId.isEmpty() ? "defaultVideoAndPictureZone" : adUnitParams.placementId;
        UnityAds.load(zoneId, new UnityAdsLoadListener(callback));

    }

    @Override
    public void show(Activity activity, UnifiedInterstitialCallback callback) {
        // Fresh default options are passed, and events go to a new UnityAdsShowListener that wraps
        // the callback given here rather than the one from load.
        UnityAds.show(activity, zoneId, new UnityAdsShowOptions(), new UnityAdsShowListener(callback));
    }

    @Override
    public void onDestroy() {}
}
