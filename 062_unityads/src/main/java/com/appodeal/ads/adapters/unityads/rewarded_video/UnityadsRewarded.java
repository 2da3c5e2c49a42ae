/*
 * Adapts Unity Ads rewarded video to the unified rewarded interface. load stores the request
 * params, then passes this unit with a new UnityadsRewardedListener to UnityadsNetwork.load; show
 * later reads the stored placement id. load has to run before show, because show reports a failed
 * show while networkParams is still null. onDestroy hands this unit to
 * UnityadsNetwork.unsubscribeListener.
 */
package com.appodeal.ads.adapters.unityads.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.unityads.UnityAdUnit;
import com.appodeal.ads.adapters.unityads.UnityadsNetwork;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.unity3d.ads.UnityAds;

public class UnityadsRewarded extends UnifiedRewarded<UnityadsNetwork.RequestParams> implements UnityAdUnit {

    /**
     * Null until load runs; show reads the placement to display from it.
     */
    @Nullable
    private UnityadsNetwork.RequestParams networkParams;

    @Override
    public String getFallbackPlacement() {
        return "rewardedVideoZone";
    }

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedRewardedParams contextParams,
                     @NonNull final UnityadsNetwork.RequestParams networkParams,
                     @NonNull final UnifiedRewardedCallback callback) throws Exception {

        // Stored first so a later show targets the same placement the listener was built with.
        this.networkParams = networkParams;
        UnityadsRewardedListener rewardedListener = new UnityadsRewardedListener(networkParams.placementId, callback);
        UnityadsNetwork.load(this, rewardedListener);
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        // Shows only after a load and only when the SDK reports the placement ready; otherwise it
        // counts a missed impression and fails the show at once.
        if(networkParams != null && UnityAds.isReady(networkParams.placementId)) {
            UnityadsNetwork.trackImpressionAdCount(activity, 1);
            UnityAds.show(activity, networkParams.placementId);
        } else {
            UnityadsNetwork.trackMissedImpressionOrdinal(activity, 1);
            callback.onAdShowFailed();
        }
    }

    public void onDestroy() {
        UnityadsNetwork.unsubscribeListener(this);
    }
}
