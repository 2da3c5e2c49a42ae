/*
 * Wraps a StartApp video ad behind the unified video interface. load builds the ad and one
 * listener around the callback, then requests a video-mode ad. show needs a ready ad from a prior
 * load, and onDestroy clears both fields.
 */
package com.appodeal.ads.adapters.startapp.video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.startapp.StartAppNetwork;
import com.appodeal.ads.adapters.startapp.StartAppUnifiedFullscreenListener;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.startapp.sdk.adsbase.StartAppAd;

public class StartAppVideo extends UnifiedVideo<StartAppNetwork.RequestParams> {

    @VisibleForTesting
    StartAppAd startAppAd;
    @VisibleForTesting
    StartAppUnifiedFullscreenListener<UnifiedVideoCallback> listener;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedVideoParams unifiedVideoParams,
                     @NonNull StartAppNetwork.RequestParams startappRequestParams,
                     @NonNull UnifiedVideoCallback unifiedVideoCallback) throws Exception {
        startAppAd = new StartAppAd(activity);
        listener = new StartAppUnifiedFullscreenListener<>(unifiedVideoCallback);
        // The same listener gets both video events and load results, so one callback sees the
        // whole ad lifecycle.
        startAppAd.setVideoListener(listener);
        startAppAd.loadAd(StartAppAd.AdMode.VIDEO, startappRequestParams.prepareAdPreferences(activity), listener);
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedVideoCallback unifiedVideoCallback) {
        // This catches show before load, show after onDestroy, or a load still pending, and
        // reports failure instead of doing nothing.
        if (startAppAd == null || !startAppAd.isReady()) {
            unifiedVideoCallback.onAdShowFailed();
        } else {
            // This reuses the listener from load, not the callback passed to show.
            startAppAd.showAd(listener);
        }
    }

    /**
     * After this, show reports failure until load runs again.
     */
    public void onDestroy() {
        startAppAd = null;
        listener = null;
    }
}
