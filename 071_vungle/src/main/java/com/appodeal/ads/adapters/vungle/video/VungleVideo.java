package com.appodeal.ads.adapters.vungle.video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.vungle.VungleNetwork;
import com.appodeal.ads.adapters.vungle.VungleUnifiedListener;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;

/**
 * Follows the same flow as the rewarded class, but for non-rewarded video. load captures the
 * placement id and mute flag and creates the listener, and show reuses them to play the ad, so
 * load must come first.
 */
public class VungleVideo extends UnifiedVideo<VungleNetwork.RequestParams> {

    private String placementId;
    private VungleUnifiedListener<UnifiedVideoCallback> listener;
    @Nullable
    private Boolean isMuted;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedVideoParams unifiedParams,
                     @NonNull VungleNetwork.RequestParams requestParams,
                     @NonNull UnifiedVideoCallback unifiedCallback) throws Exception {
        placementId = requestParams.placementId;
        isMuted = requestParams.isMuted;

        listener = new VungleUnifiedListener<>(unifiedCallback, placementId);

        // If the SDK already holds a playable ad for the placement, loading completes immediately.
        // Otherwise Vungle.loadAd starts a request, and its result arrives through listener.
        if (Vungle.canPlayAd(placementId)) {
            unifiedCallback.onAdLoaded();
        } else {
            Vungle.loadAd(placementId, listener);
        }
    }

    @Override
    public void show(@NonNull Activity activity,
                     @NonNull UnifiedVideoCallback unifiedCallback) {
        if (Vungle.canPlayAd(placementId)) {
            AdConfig adConfig = new AdConfig();
            // A null mute flag keeps AdConfig's own setting, and the orientation is set to
            // auto-rotate on every play.
            if (isMuted != null) {
                adConfig.setMuted(isMuted);
            }
            adConfig.setAdOrientation(AdConfig.AUTO_ROTATE);
            Vungle.playAd(placementId, adConfig, listener);
        } else {
            // Reported when no playable ad remains at show time. Events from a play that does
            // start reach the callback captured in load, not unifiedCallback.
            unifiedCallback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {

    }
}
