/*
 * Loads and shows Unity Ads interstitials through the static UnityAds API. load stores the
 * placement id from the request params and starts a load that reports through a
 * FullscreenLoadListener. show reads that stored id, so load must run first, records an impression
 * count and then routes show events to a FullscreenShowListener. The adapter keeps no view, so
 * onDestroy does nothing.
 */
package com.appodeal.ads.adapters.unityads.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.unityads.UnityadsAdapter;
import com.appodeal.ads.adapters.unityads.UnityadsNetwork;
import com.appodeal.ads.adapters.unityads.UnityAdsErrors.FullscreenLoadListener;
import com.appodeal.ads.adapters.unityads.UnityAdsErrors.FullscreenShowListener;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public final class UnityadsInterstitialAdapter extends UnifiedInterstitial<UnityadsNetwork.RequestParams>
        implements UnityadsAdapter {

    /**
     * Written by load and read by show; null until load has run.
     */
    @Nullable
    public String placementId;

    @Override
    public String getZoneId() {
        return "defaultVideoAndPictureZone";
    }

    @Override
    public void onDestroy() {}

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedFullscreenAdCallback callback) {
        // The cast expects the framework to pass an interstitial callback here; any other type
        // throws ClassCastException.
        UnifiedInterstitialCallback interstitialCallback = (UnifiedInterstitialCallback) callback;

        // One impression is counted on every show call before the show is attempted, whatever its
        // outcome.
        UnityadsNetwork.trackImpressionAdCount(activity.getApplicationContext(), 1);

        UnityAds.show(activity, placementId, new UnityAdsShowOptions(), new FullscreenShowListener(interstitialCallback));
    }

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedInterstitialParams interstitialParams,
                     @NonNull UnityadsNetwork.RequestParams requestParams,
                     @NonNull UnifiedInterstitialCallback callback) {

        placementId = requestParams.placementId;

        // The load result arrives later on the listener, not as a return value.
        UnityAds.load(placementId, new FullscreenLoadListener(callback));
    }
}
