/*
 * Bridges Vungle SDK load and play events for one placement to a mediation callback, and drops any
 * event that names a different placement id. Subclasses supply load handling and the start, end
 * and reward handlers. Errors and clicks are handled here in final methods, so every listener
 * shares one mapping from SDK error codes to loading errors.
 */
package com.appodeal.ads.adapters.vungle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

public abstract class VungleAdListener<UnifiedAdCallbackType extends UnifiedAdCallback>
        implements LoadAdCallback, PlayAdCallback {

    public final UnifiedAdCallbackType callback;
    public final String placementId;

    public VungleAdListener(UnifiedAdCallbackType callback, String placementId) {
        this.callback = callback;
        this.placementId = placementId;
    }

    @Override
    public final void onError(@NonNull String placementId, VungleException exception) {
        // TextUtils.equals treats two nulls as equal, so a null stored id matches only a null
        // reported id.
        if (TextUtils.equals(placementId, this.placementId)) {
            if (exception != null) {
                // Each error is printed before it is mapped. For example, code 20 prints and then
                // reports ConnectionError, while a code not listed here, such as 5, reports
                // InternalError.
                callback.printError(exception.getLocalizedMessage(), exception.getExceptionCode());
                if (exception.getExceptionCode() == 4) {
                    // Code 4 is reported as expiry, not as a load failure.
                    callback.onAdExpired();
                } else if (exception.getExceptionCode() == 20) {
                    callback.onAdLoadFailed(LoadingError.ConnectionError);
                } else if (exception.getExceptionCode() == 10
                        || exception.getExceptionCode() == 27) {
                    callback.onAdLoadFailed(LoadingError.ShowFailed);
                } else {
                    callback.onAdLoadFailed(LoadingError.InternalError);
                }
            } else {
                // A null exception still fails the load, so a matching error always produces one
                // callback.
                callback.onAdLoadFailed(LoadingError.InternalError);
            }
        }
    }

    @Override
    public final void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {

    }

    @Override
    public final void onAdClick(String placementId) {
        if (TextUtils.equals(placementId, this.placementId)) {
            callback.onAdClicked();
        }
    }

    @Override
    public final void onAdLeftApplication(String placementId) {

    }

    @Override
    public void creativeId(String creativeId) {

    }

    @Override
    public final void onAdViewed(String placementId) {

    }
}
