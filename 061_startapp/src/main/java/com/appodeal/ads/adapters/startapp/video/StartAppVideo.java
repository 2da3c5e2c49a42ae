/*
 * Loads and shows a non-rewarded StartApp video in the same way as the rewarded adapter, but
 * without a platform check. load stores a StartAppAd and a listener wrapping the callback, which
 * receives both video and load events. show uses them only when the ad is ready, and onDestroy
 * clears them.
 */
package com.appodeal.ads.adapters.startapp.video;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.startapp.StartAppNetwork;
import com.appodeal.ads.adapters.startapp.StartAppUnifiedFullscreenListener;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppVideo extends UnifiedVideo<StartAppNetwork.RequestParams> {

    @VisibleForTesting
    StartAppAd startAppAd;
    @VisibleForTesting
    StartAppVideoListener listener;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedVideoParams unifiedVideoParams,
                     @NonNull StartAppNetwork.RequestParams requestParams,
                     @NonNull UnifiedVideoCallback callback) {
        Activity activity = contextProvider.getResumedActivity();
        // Unlike the rewarded adapter, no API level guard runs first, so every load call builds a
        // new ad and replaces the previous one.
        startAppAd = new StartAppAd(activity);
        listener = new StartAppVideoListener(callback);
        startAppAd.setVideoListener(listener);
        AdPreferences adPreferences = requestParams.prepareAdPreferences(activity, new AdPreferences());
        startAppAd.loadAd(StartAppAd.AdMode.VIDEO, adPreferences, listener);
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedVideoCallback callback) {
        // A null ad means load never ran or onDestroy cleared it; that case and an ad not yet
        // ready both report onAdShowFailed.
        if (startAppAd == null || !startAppAd.isReady()) {
            callback.onAdShowFailed();
        } else {
            startAppAd.showAd(listener);
        }
    }

    public void onDestroy() {
        startAppAd = null;
        listener = null;
    }

    static final class StartAppVideoListener extends StartAppUnifiedFullscreenListener<UnifiedVideoCallback> {

        StartAppVideoListener(UnifiedVideoCallback callback) {
            super(callback);
        }

        /**
         * Overrides the base receive handling and calls the shared helper with true, while the
         * rewarded listener keeps the base onReceiveAd.
         */
        @Override
        public void onReceiveAd(Ad ad) {
            processOnReceiveInterstitialAd(ad, true);
        }
    }
}
