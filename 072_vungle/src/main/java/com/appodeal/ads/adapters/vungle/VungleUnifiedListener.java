/*
 * Bridges Vungle load and play callbacks for one placement to an Appodeal full-screen ad callback.
 * Each event is ignored unless its placement reference id equals the placement given at
 * construction, so this listener can receive events for other placements without acting on them. A
 * load is reported as a success only when the SDK says the placement can be played. Load errors
 * are sorted into expired, connection, show-failed or internal failures. The public wasLoaded flag
 * records whether a successful load was reported.
 */
package com.appodeal.ads.adapters.vungle;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleUnifiedListener<UnifiedAdCallbackType extends UnifiedFullscreenAdCallback> implements LoadAdCallback, PlayAdCallback {

    private final UnifiedAdCallbackType callback;
    private final String placementId;

    @VisibleForTesting
    public boolean wasLoaded;

    /**
     * Ids are compared with TextUtils.equals, so a null placementId matches only a null reference
     * id.
     */
    public VungleUnifiedListener(UnifiedAdCallbackType callback, String placementId) {
        this.callback = callback;
        this.placementId = placementId;
    }

    @Override
    public final void onAdLoad(@NonNull String placementReferenceId) {
        if (TextUtils.equals(placementReferenceId, placementId)) {
            //Report the ad as loaded only if it can actually be played
            if (Vungle.canPlayAd(placementId)) {
                callback.onAdLoaded();
                // Set after onAdLoaded, and only on this path. A failed canPlayAd check leaves it
                // false, and nothing here resets it.
                wasLoaded = true;
            } else {
                callback.printError(String.format("Placement can't be played (Vungle.canPlayAd(%s) is false).", placementReferenceId), null);
                callback.onAdLoadFailed(LoadingError.NoFill);
            }
        }
    }

    @Override
    public final void onError(@NonNull String placementReferenceId, VungleException throwable) {
        if (TextUtils.equals(placementReferenceId, placementId)) {
            // A null exception skips every code check and falls through to InternalError.
            if (throwable != null) {
                callback.printError(throwable.getLocalizedMessage(), throwable.getExceptionCode());

                //Ad has expired
                if (throwable.getExceptionCode() == 4) {
                    callback.onAdExpired();
                    return;
                }

                // Code 20 maps to ConnectionError, and codes 10 and 27 map to ShowFailed. Each
                // matched branch returns so that the InternalError fallback is not sent as well.
                if (throwable.getExceptionCode() == 20) {
                    callback.onAdLoadFailed(LoadingError.ConnectionError);
                    return;
                }

                if (throwable.getExceptionCode() == 10 || throwable.getExceptionCode() == 27) {
                    callback.onAdLoadFailed(LoadingError.ShowFailed);
                    return;
                }
            }
            // Reached for a null exception or any code not matched above. For example, code 1
            // gives InternalError.
            callback.onAdLoadFailed(LoadingError.InternalError);
        }
    }

    @Override
    public final void onAdStart(@NonNull String placementReferenceId) {
        if (TextUtils.equals(placementReferenceId, placementId)) {
            // The start of playback is reported as the ad being shown.
            callback.onAdShown();
        }
    }

    /**
     * This end event is ignored. Closing is reported only from the one-argument onAdEnd below.
     */
    @Override
    public void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked) {
        //nothing happens
    }

    @Override
    public void onAdEnd(String placementReferenceId) {
        if (TextUtils.equals(placementReferenceId, placementId)) {
            callback.onAdClosed();
        }
    }

    @Override
    public void onAdLeftApplication(String placementReferenceId) {
        //nothing happens
    }

    @Override
    public void onAdClick(String placementReferenceId) {
        if (TextUtils.equals(placementReferenceId, placementId)) {
            callback.onAdClicked();
        }
    }

    @Override
    public void onAdRewarded(String placementReferenceId) {
        // A reward event from the SDK is reported as the ad finishing.
        if (TextUtils.equals(placementReferenceId, placementId)) {
            callback.onAdFinished();
        }
    }
}
