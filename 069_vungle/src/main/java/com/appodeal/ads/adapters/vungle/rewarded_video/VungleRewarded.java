/*
 * Loads and plays a Vungle fullscreen rewarded ad by placement ID. The load method stores the
 * placement ID, the mute preference and one listener in fields that show later reuses, so load
 * must run before show. If the SDK already has a playable ad for the placement, load reports
 * success at once without requesting another. Otherwise the listener receives the load result.
 */
package com.appodeal.ads.adapters.vungle.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.vungle.VungleNetwork;
import com.appodeal.ads.adapters.vungle.VungleUnifiedFullscreenAdListener;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;

public class VungleRewarded extends UnifiedRewarded<VungleNetwork.RequestParams> {

    private String placementId;
    @Nullable
    private Boolean isMuted;
    private VungleUnifiedFullscreenAdListener listener;

    @Override
    public void load(
            @NonNull Activity activity,
            @NonNull UnifiedRewardedParams params,
            @NonNull VungleNetwork.RequestParams requestParams,
            @NonNull final UnifiedRewardedCallback callback
    ) throws Exception {
        placementId = requestParams.placementId;
        isMuted = requestParams.isMuted;
        listener = new VungleUnifiedFullscreenAdListener(callback, placementId);
        if (Vungle.canPlayAd(placementId)) {
            callback.onAdLoaded();
        } else {
            Vungle.loadAd(placementId, listener);
        }
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        // Availability is checked again at show time, and if the ad cannot be played, the failure
        // is reported through the callback instead of playing.
        if (Vungle.canPlayAd(placementId)) {
            AdConfig adConfig = new AdConfig();
            // Mute is set only when the request supplied a value; null leaves the AdConfig's own
            // setting.
            if (isMuted != null) {
                adConfig.setMuted(isMuted);
            }
            adConfig.setAdOrientation(2);
            // Playback events go to the listener built in load, which wraps the callback given at
            // load time, not the one passed to show.
            Vungle.playAd(placementId, adConfig, listener);
        } else
            callback.onAdShowFailed();
    }

    public void onDestroy() {

    }
}
