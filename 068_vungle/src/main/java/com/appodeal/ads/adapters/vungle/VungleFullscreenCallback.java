/*
 * Routes Vungle events for one fullscreen placement to a unified fullscreen callback. A load
 * becomes loaded or no fill, a start becomes shown, an end becomes closed and a reward becomes
 * finished, while errors and clicks come from the inherited base.
 */
package com.appodeal.ads.adapters.vungle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.vungle.warren.Vungle;

public final class VungleFullscreenCallback extends VungleAdCallback<UnifiedFullscreenAdCallback> {

    public VungleFullscreenCallback(@NonNull UnifiedFullscreenAdCallback callback, @NonNull String placementId) {
        super(callback, placementId);
    }

    @Override
    public void onAdLoad(@NonNull String id) {
        if (TextUtils.equals(id, placementId)) {
            // A load report alone is not treated as success: the SDK must also confirm the
            // placement can play now, otherwise a reason is logged and the load is reported as no
            // fill.
            if (Vungle.canPlayAd(placementId)) {
                callback.onAdLoaded();
            } else {
                callback.printError(String.format("Placement can't be played (Vungle.canPlayAd(%s) is false).", placementId), null);
                callback.onAdLoadFailed(LoadingError.NoFill);
            }
        }
    }

    @Override
    public void creativeId(String creativeId) {}

    @Override
    public void onAdStart(@NonNull String id) {
        if (TextUtils.equals(id, placementId)) {
            callback.onAdShown();
        }
    }

    @Override
    public void onAdEnd(String id) {
        if (TextUtils.equals(id, placementId)) {
            callback.onAdClosed();
        }
    }

    @Override
    public void onAdRewarded(String id) {
        if (TextUtils.equals(id, placementId)) {
            callback.onAdFinished();
        }
    }
}
