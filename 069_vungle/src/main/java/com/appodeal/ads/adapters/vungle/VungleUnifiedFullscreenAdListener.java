/*
 * Drives full-screen ads (video and rewarded) by turning Vungle's load and play events for one
 * placement into Appodeal full-screen callbacks: loaded or NoFill, then shown, finished and
 * closed.
 */
package com.appodeal.ads.adapters.vungle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.vungle.warren.Vungle;

public class VungleUnifiedFullscreenAdListener extends VungleUnifiedAdListener<UnifiedFullscreenAdCallback> {

    public VungleUnifiedFullscreenAdListener(@NonNull UnifiedFullscreenAdCallback callback, @NonNull String placementId) {
        super(callback, placementId);
    }

    @Override
    public final void onAdLoad(@NonNull String id) {
        if (TextUtils.equals(id, placementId)) {
            // A finished load is not enough: the placement must also be playable now, otherwise it
            // counts as NoFill.
            if (Vungle.canPlayAd(placementId)) {
                callback.onAdLoaded();
            } else {
                callback.printError(String.format("Placement can't be played (Vungle.canPlayAd(%s) is false).", placementId), null);
                callback.onAdLoadFailed(LoadingError.NoFill);
            }
        }
    }

    @Override
    public void creativeId(String creativeId) {
    }

    @Override
    public final void onAdStart(@NonNull String id) {
        if (TextUtils.equals(id, placementId)) {
            callback.onAdShown();
        }
    }

    /**
     * Only this one-argument end event closes the ad; the three-argument version in the base class
     * does nothing.
     */
    @Override
    public void onAdEnd(String id) {
        if (TextUtils.equals(id, placementId)) {
            callback.onAdClosed();
        }
    }

    /**
     * The reward event is reported as the ad being finished.
     */
    @Override
    public void onAdRewarded(String id) {
        if (TextUtils.equals(id, placementId)) {
            callback.onAdFinished();
        }
    }
}
