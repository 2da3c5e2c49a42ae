/*
 * Follows the same flow as the interstitial adapter, but for rewarded ads. load saves the
 * placement id, the mute flag and a listener built from the rewarded callback. It reports loaded
 * at once when Vungle can already play the placement; otherwise it calls Vungle.loadAd. show plays
 * the ad with an AdConfig built from those fields, so it depends on load having run first.
 */
package com.appodeal.ads.adapters.vungle.rewarded_video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.vungle.VungleFullscreenAdListener;
import com.appodeal.ads.adapters.vungle.VungleNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;

public final class VungleRewarded extends UnifiedRewarded<VungleNetwork.RequestParams> {

    public String placementId;
    @Nullable
    public Boolean muted;
    public VungleFullscreenAdListener listener;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedRewardedParams params, @NonNull VungleNetwork.RequestParams requestParams, @NonNull UnifiedRewardedCallback callback) {
        this.placementId = requestParams.placementId;
        this.muted = requestParams.isMuted;
        this.listener = new VungleFullscreenAdListener(callback, placementId);
        // No fetch is made when the placement is already playable; the callback is told right
        // away.
        if (Vungle.canPlayAd(placementId)) {
            callback.onAdLoaded();
        } else {
            Vungle.loadAd(placementId, listener);
        }
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        // If the ad is no longer playable at show time, the callback gets onAdShowFailed instead
        // of a playAd call.
        if (Vungle.canPlayAd(placementId)) {
            AdConfig adConfig = new AdConfig();
            if (muted != null) {
                adConfig.setMuted(muted);
            }
            // The same fixed orientation value is passed on every show, matching the interstitial
            // adapter.
            adConfig.setAdOrientation(2);
            Vungle.playAd(placementId, adConfig, listener);
        } else {
            callback.onAdShowFailed();
        }
    }

    /**
     * Nothing is released here; the adapter keeps only the id, the flag and the listener.
     */
    @Override
    public void onDestroy() {
    }
}
