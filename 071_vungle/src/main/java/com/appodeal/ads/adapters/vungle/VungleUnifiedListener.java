package com.appodeal.ads.adapters.vungle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

/**
 * Forwards SDK load and play events for one placement to a single framework full-screen callback.
 * Each handler that acts compares the reported id with its own placement using TextUtils.equals,
 * which tolerates null, and ignores events for other placements. Matching events become loaded,
 * failed, expired, shown, clicked, finished or closed calls on the callback.
 */
public class VungleUnifiedListener<UnifiedAdCallbackType extends UnifiedFullscreenAdCallback> implements LoadAdCallback, PlayAdCallback {
    private final UnifiedAdCallbackType callback;
    private final String placementId;

    public VungleUnifiedListener(UnifiedAdCallbackType callback, String placementId) {
        this.callback = callback;
        this.placementId = placementId;
    }

    @Override
    public final void onAdLoad(@NonNull String placementReferenceId) {
        if (TextUtils.equals(placementReferenceId, placementId)) {
            // Even after the SDK reports a load, readiness is checked again, and an ad that still
            // can't be played is reported as NoFill with a logged message instead of as loaded.
            if (Vungle.canPlayAd(placementId)) {
                callback.onAdLoaded();
            } else {
                callback.printError(String.format("Placement can't be played (Vungle.canPlayAd(%s) is false).", placementReferenceId), null);
                callback.onAdLoadFailed(LoadingError.NoFill);
            }
        }
    }

    @Override
    public final void onError(@NonNull String placementReferenceId, VungleException e) {
        if (TextUtils.equals(placementReferenceId, placementId)) {
            if (e != null) {
                // After logging, known codes are mapped: 4 becomes onAdExpired, 20 becomes
                // ConnectionError, and 10 or 27 become ShowFailed. Each of these returns early so
                // that only one outcome is reported.
                callback.printError(e.getLocalizedMessage(), e.getExceptionCode());
                if (e.getExceptionCode() == 4) {
                    callback.onAdExpired();
                    return;
                } else  if (e.getExceptionCode() == 20) {
                    callback.onAdLoadFailed(LoadingError.ConnectionError);
                    return ;
                }  else  if (e.getExceptionCode() == 10 || e.getExceptionCode() == 27) {
                    callback.onAdLoadFailed(LoadingError.ShowFailed);
                    return ;
                }
            }
            // This is reached for a null exception or for any code not mapped above; for example,
            // code 5 falls through to InternalError.
            callback.onAdLoadFailed(LoadingError.InternalError);
        }
    }

    @Override
    public final void onAdStart(@NonNull String placementReferenceId) {
        if (TextUtils.equals(placementReferenceId, placementId)) {
            callback.onAdShown();
        }
    }

    @Override
    public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {

    }

    @Override
    public void onAdEnd(String id) {
        if (TextUtils.equals(id, placementId)) {
            callback.onAdClosed();
        }
    }

    @Override
    public void onAdClick(String id) {
        if (TextUtils.equals(id, placementId)) {
            callback.onAdClicked();
        }
    }

    @Override
    public void onAdViewed(String id) {

    }

    @Override
    public void onAdLeftApplication(String id) {

    }

    @Override
    public void onAdRewarded(String id) {
        // A reward from the SDK is passed to the framework as onAdFinished.
        if (TextUtils.equals(id, placementId)) {
            callback.onAdFinished();
        }
    }
}
