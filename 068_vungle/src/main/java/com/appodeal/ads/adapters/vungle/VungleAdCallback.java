/*
 * Bridges the Vungle SDK's load and play listeners to a unified ad callback, acting only on events
 * whose id matches the placement given at construction. Subclasses add the load, start, end and
 * reward handling. This base maps SDK errors and clicks, and turns the remaining play events into
 * final no-ops.
 */
package com.appodeal.ads.adapters.vungle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

public abstract class VungleAdCallback<UnifiedAdCallbackType extends UnifiedAdCallback> implements LoadAdCallback, PlayAdCallback {

    public final UnifiedAdCallbackType callback;
    public final String placementId;

    public VungleAdCallback(UnifiedAdCallbackType callback, String placementId) {
        this.callback = callback;
        this.placementId = placementId;
    }

    @Override
    public final void onError(@NonNull String id, VungleException exception) {
        // Events for any other placement are dropped, so no unified callback fires for them.
        if (TextUtils.equals(id, placementId)) {
            if (exception != null) {
                callback.printError(exception.getLocalizedMessage(), exception.getExceptionCode());
                // Specific exception codes get specific outcomes: 4 becomes expiry, 20 a
                // connection error, and 10 or 27 a show failure. Each branch returns early so the
                // generic failure below is not reported as well.
                if (exception.getExceptionCode() == 4) {
                    callback.onAdExpired();
                    return;
                } else if (exception.getExceptionCode() == 20) {
                    callback.onAdLoadFailed(LoadingError.ConnectionError);
                    return;
                } else if (exception.getExceptionCode() == 10 || exception.getExceptionCode() == 27) {
                    callback.onAdLoadFailed(LoadingError.ShowFailed);
                    return;
                }
            }
            // A null exception or any unmatched code ends here; for example, code 5 is reported as
            // InternalError.
            callback.onAdLoadFailed(LoadingError.InternalError);
        }
    }

    @Override
    public void creativeId(String id) {}

    @Override
    public final void onAdViewed(String id) {}

    @Override
    public final void onAdEnd(String id, boolean completed, boolean isCTAClicked) {}

    @Override
    public final void onAdLeftApplication(String id) {}

    @Override
    public final void onAdClick(String id) {
        if(TextUtils.equals(id, placementId)) {
            callback.onAdClicked();
        }
    }
}
