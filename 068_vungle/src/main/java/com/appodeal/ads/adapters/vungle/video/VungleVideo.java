/*
 * Loads and plays a Vungle fullscreen video for one placement through the static Vungle API. load
 * saves the placement, the mute flag and a single VungleFullscreenCallback that wraps the load
 * callback. If an ad is already playable, it reports loaded at once; otherwise it requests one.
 * show relies on those saved fields, so it must come after load.
 */
package com.appodeal.ads.adapters.vungle.video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.vungle.VungleFullscreenCallback;
import com.appodeal.ads.adapters.vungle.VungleNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;

public final class VungleVideo extends UnifiedVideo<VungleNetwork.RequestParams> {

    public String placementId;
    @Nullable
    public Boolean muted;
    public VungleFullscreenCallback callback;

    @Override
    public void onDestroy() {
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedVideoCallback callback) {
        if (Vungle.canPlayAd(placementId)) {
            AdConfig adConfig = new AdConfig();
            // A null flag keeps AdConfig's own mute default, and only an explicit true or false
            // overrides it.
            if (muted != null) {
                adConfig.setMuted(muted);
            }
            adConfig.setAdOrientation(2);
            // Play events go to the wrapper built in load, not to the callback passed to show.
            Vungle.playAd(placementId, adConfig, this.callback);
        } else {
            // Here callback is the show parameter, which shadows the field.
            callback.onAdShowFailed();
        }
    }

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedVideoParams params, @NonNull VungleNetwork.RequestParams requestParams, @NonNull UnifiedVideoCallback callback) {
        this.placementId = requestParams.placementId;
        this.muted = requestParams.isMuted;
        this.callback = new VungleFullscreenCallback(callback, placementId);
        if (Vungle.canPlayAd(placementId)) {
            callback.onAdLoaded();
        } else {
            // The load result arrives through the wrapper rather than by a direct call.
            Vungle.loadAd(placementId, this.callback);
        }
    }
}
