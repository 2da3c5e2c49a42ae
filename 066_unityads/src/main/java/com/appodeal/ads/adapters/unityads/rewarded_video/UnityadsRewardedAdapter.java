/*
 * Loads and shows Unity Ads rewarded videos through the static UnityAds API, in the same way as
 * the interstitial adapter but with rewarded callbacks. load keeps the placement id and starts
 * loading with a FullscreenLoadListener. show uses the kept id, counts one impression and passes
 * show events to a FullscreenShowListener. There is nothing to release, so onDestroy is empty.
 */
package com.appodeal.ads.adapters.unityads.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.unityads.UnityadsAdapter;
import com.appodeal.ads.adapters.unityads.UnityadsNetwork;
import com.appodeal.ads.adapters.unityads.UnityAdsErrors.FullscreenLoadListener;
import com.appodeal.ads.adapters.unityads.UnityAdsErrors.FullscreenShowListener;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public final class UnityadsRewardedAdapter extends UnifiedRewarded<UnityadsNetwork.RequestParams>
        implements UnityadsAdapter {

    /**
     * Filled by load and used by show; calling show before load passes a null placement id.
     */
    @Nullable
    public String placementId;

    @Override
    public String getZoneId() {
        return "rewardedVideoZone";
    }

    @Override
    public void onDestroy() {}

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedFullscreenAdCallback callback) {
        // A callback of any other type than UnifiedRewardedCallback makes this cast throw
        // ClassCastException.
        UnifiedRewardedCallback rewardedCallback = (UnifiedRewardedCallback) callback;

        // The count is added before UnityAds.show runs, so a show that then fails still counts one
        // impression.
        UnityadsNetwork.trackImpressionAdCount(activity.getApplicationContext(), 1);

        UnityAds.show(activity, placementId, new UnityAdsShowOptions(), new FullscreenShowListener(rewardedCallback));
    }

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedRewardedParams rewardedParams,
                     @NonNull UnityadsNetwork.RequestParams requestParams,
                     @NonNull UnifiedRewardedCallback callback) {

        placementId = requestParams.placementId;

        UnityAds.load(placementId, new FullscreenLoadListener(callback));
    }
}
