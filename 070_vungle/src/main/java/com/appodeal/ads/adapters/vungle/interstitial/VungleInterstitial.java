/*
 * Adapts a Vungle placement to the interstitial contract: load saves the placement id and the mute
 * flag from the request params, and builds a single listener that show then reuses. If Vungle can
 * already play the placement, load reports loaded at once without fetching. Otherwise the listener
 * is handed to Vungle.loadAd to receive the outcome. show reads fields that only load sets, so it
 * must come after load.
 */
package com.appodeal.ads.adapters.vungle.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.vungle.VungleFullscreenAdListener;
import com.appodeal.ads.adapters.vungle.VungleNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;

public final class VungleInterstitial extends UnifiedInterstitial<VungleNetwork.RequestParams> {

    public String placementId;
    public VungleFullscreenAdListener listener;
    @Nullable
    public Boolean muted;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedInterstitialParams params, @NonNull VungleNetwork.RequestParams requestParams, @NonNull UnifiedInterstitialCallback callback) {
        this.placementId = requestParams.placementId;
        this.muted = requestParams.isMuted;
        // The same listener goes to both loadAd and playAd, so one object handles load and
        // playback events for this placement.
        this.listener = new VungleFullscreenAdListener(callback, placementId);
        if (Vungle.canPlayAd(placementId)) {
            callback.onAdLoaded();
        } else {
            Vungle.loadAd(placementId, listener);
        }
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback callback) {
        // Playability is checked again at show time; when it fails, the callback gets
        // onAdShowFailed and playAd is never called.
        if (Vungle.canPlayAd(placementId)) {
            AdConfig adConfig = new AdConfig();
            // A null flag leaves AdConfig's own mute default untouched, whereas the mrec adapter
            // treats null as muted.
            if (muted != null) {
                adConfig.setMuted(muted);
            }
            adConfig.setAdOrientation(2);
            Vungle.playAd(placementId, adConfig, listener);
        } else {
            callback.onAdShowFailed();
        }
    }

    /**
     * The adapter holds no view or resource, only the id, the flag and the listener, so there is
     * nothing to release.
     */
    @Override
    public void onDestroy() {
    }
}
