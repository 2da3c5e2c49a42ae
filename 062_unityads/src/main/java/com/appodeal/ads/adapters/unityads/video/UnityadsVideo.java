/*
 * Adapts Unity Ads video to the unified video interface. load keeps the request params and
 * registers this unit with a UnityadsVideoListener through UnityadsNetwork.load; show reads the
 * stored placement id. show therefore depends on a prior load. onDestroy unsubscribes this unit
 * from UnityadsNetwork.
 */
package com.appodeal.ads.adapters.unityads.video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.unityads.UnityAdUnit;
import com.appodeal.ads.adapters.unityads.UnityadsNetwork;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.unity3d.ads.UnityAds;

public class UnityadsVideo extends UnifiedVideo<UnityadsNetwork.RequestParams> implements UnityAdUnit {

    /**
     * Stays null until load, and show treats null as not loaded.
     */
    @Nullable
    private UnityadsNetwork.RequestParams networkParams;

    @Override
    public String getFallbackPlacement() {
        return "defaultVideoAndPictureZone";
    }

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedVideoParams contextParams,
                     @NonNull final UnityadsNetwork.RequestParams networkParams,
                     @NonNull final UnifiedVideoCallback callback) throws Exception {

        // Kept so show uses the same placement id that the listener tracks.
        this.networkParams = networkParams;
        UnityadsVideoListener rewardedListener = new UnityadsVideoListener(networkParams.placementId, callback);
        UnityadsNetwork.load(this, rewardedListener);
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedVideoCallback callback) {
        // Both a completed load call and SDK readiness are required; otherwise a missed impression
        // is tracked and onAdShowFailed fires.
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
