/*
 * Base Vungle load and play listener shared by the full-screen and view ads. Every handled
 * callback first checks that the reported id equals this listener's placement, so events for other
 * placements are dropped. Subclasses add the load and play events; error mapping stays fixed here.
 */
package com.appodeal.ads.adapters.vungle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

public abstract class VungleUnifiedAdListener<UnifiedAdCallbackType extends UnifiedAdCallback> implements LoadAdCallback, PlayAdCallback {

    protected final UnifiedAdCallbackType callback;
    protected final String placementId;

    public VungleUnifiedAdListener(UnifiedAdCallbackType callback, String placementId) {
        this.callback = callback;
        this.placementId = placementId;
    }

    @Override
    public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
        // Not supported
    }

    @Override
    public void creativeId(String creativeId) {
    }

    @Override
    public void onAdClick(String id) {
        // TextUtils.equals tolerates a null id, which simply fails the match.
        if (TextUtils.equals(id, placementId)) {
            callback.onAdClicked();
        }
    }

    @Override
    public void onAdLeftApplication(String id) {
        // Not supported
    }

    /**
     * Final so every subclass maps errors the same way. The message is always printed first, then
     * one failure is raised.
     */
    @Override
    public final void onError(@NonNull String id, VungleException exception) {
        if (TextUtils.equals(id, placementId)) {
            if (exception != null) {
                callback.printError(exception.getLocalizedMessage(), exception.getExceptionCode());
                // Map Vungle exception codes to Appodeal loading errors
                if (exception.getExceptionCode() == 4) {
                    callback.onAdExpired();
                    return;
                } else if (exception.getExceptionCode() == 20) {
                    callback.onAdLoadFailed(LoadingError.ConnectionError);
                    return;
                } else if (exception.getExceptionCode() == 10
                        || exception.getExceptionCode() == 27) {
                    callback.onAdLoadFailed(LoadingError.ShowFailed);
                    return;
                }
            }
            // Reached for a null exception or any unlisted code, for example code 5, giving
            // InternalError.
            callback.onAdLoadFailed(LoadingError.InternalError);
        }
    }

    @Override
    public void onAdViewed(String id) {
    }
}
