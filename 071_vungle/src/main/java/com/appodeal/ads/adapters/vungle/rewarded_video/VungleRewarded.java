package com.appodeal.ads.adapters.vungle.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.vungle.VungleNetwork;
import com.appodeal.ads.adapters.vungle.VungleUnifiedListener;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;

/**
 * Loads and shows rewarded ads for one placement through the SDK's static API. load records the
 * placement id and mute flag and builds the listener that show later passes to playAd. Because of
 * this, show relies on load having run first and on the fields it set.
 */
public class VungleRewarded extends UnifiedRewarded<VungleNetwork.RequestParams> {

    private String placementId;
    @Nullable
    private Boolean isMuted;
    private VungleUnifiedListener<UnifiedRewardedCallback> listener;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedRewardedParams unifiedRewardedParams,
                     @NonNull VungleNetwork.RequestParams requestParams,
                     @NonNull UnifiedRewardedCallback unifiedRewardedCallback) throws Exception {
        placementId = requestParams.placementId;
        isMuted = requestParams.isMuted;

        listener = new VungleUnifiedListener<>(unifiedRewardedCallback, placementId);

        // An ad the SDK already holds for this placement is reported as loaded at once, without a
        // load request. Otherwise the listener's onAdLoad or onError settles the outcome.
        if (Vungle.canPlayAd(placementId)) {
            unifiedRewardedCallback.onAdLoaded();
        } else {
            Vungle.loadAd(placementId, listener);
        }
    }

    @Override
    public void show(@NonNull Activity activity,
                     @NonNull UnifiedRewardedCallback unifiedRewardedCallback) {
        // Playability is checked again because an ad reported as loaded may no longer be playable.
        // The callback given to show is used only for this failure, and play events go through
        // listener to the callback captured in load.
        if (Vungle.canPlayAd(placementId)) {
            AdConfig adConfig = new AdConfig();
            if (isMuted != null) {
                adConfig.setMuted(isMuted);
            }
            adConfig.setAdOrientation(AdConfig.AUTO_ROTATE);
            Vungle.playAd(placementId, adConfig, listener);
        } else {
            unifiedRewardedCallback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {

    }
}
