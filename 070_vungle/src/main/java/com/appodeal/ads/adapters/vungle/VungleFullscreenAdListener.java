/*
 * Relays Vungle SDK events for one fullscreen placement to the mediation fullscreen callback, and
 * ignores events that name another placement. Load, start, end and reward become loaded, shown,
 * closed and finished. A load event counts only if Vungle.canPlayAd confirms the placement;
 * otherwise the reason is printed and the load fails with NoFill. Errors and clicks go through the
 * base listener.
 */
package com.appodeal.ads.adapters.vungle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.vungle.warren.Vungle;

public final class VungleFullscreenAdListener extends VungleAdListener<UnifiedFullscreenAdCallback> {

    public VungleFullscreenAdListener(@NonNull UnifiedFullscreenAdCallback callback, @NonNull String placementId) {
        super(callback, placementId);
    }

    @Override
    public final void onAdLoad(@NonNull String placementId) {
        if (TextUtils.equals(placementId, this.placementId)) {
            // A load event alone does not reach onAdLoaded; the placement must also pass canPlayAd
            // at this moment.
            if (Vungle.canPlayAd(this.placementId)) {
                callback.onAdLoaded();
            } else {
                callback.printError(String.format("Placement can't be played (Vungle.canPlayAd(%s) is false).", this.placementId), null);
                callback.onAdLoadFailed(LoadingError.NoFill);
            }
        }
    }

    @Override
    public final void creativeId(String creativeId) {
    }

    @Override
    public final void onAdStart(@NonNull String placementId) {
        if (TextUtils.equals(placementId, this.placementId)) {
            callback.onAdShown();
        }
    }

    @Override
    public final void onAdEnd(String placementId) {
        if (TextUtils.equals(placementId, this.placementId)) {
            callback.onAdClosed();
        }
    }

    @Override
    public final void onAdRewarded(String placementId) {
        if (TextUtils.equals(placementId, this.placementId)) {
            // Reward maps to onAdFinished, kept separate from the onAdClosed sent at end.
            callback.onAdFinished();
        }
    }

}
