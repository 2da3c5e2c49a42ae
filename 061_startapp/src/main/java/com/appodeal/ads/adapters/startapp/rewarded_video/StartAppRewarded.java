/*
 * Loads and shows a StartApp rewarded video for the unified rewarded interface. load creates a
 * StartAppAd for the resumed activity and one listener wrapping the callback, which receives both
 * video and load events. show reuses the stored ad and listener, so it needs an earlier load, and
 * onDestroy drops both.
 */
package com.appodeal.ads.adapters.startapp.rewarded_video;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.startapp.StartAppNetwork;
import com.appodeal.ads.adapters.startapp.StartAppUnifiedFullscreenListener;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppRewarded extends UnifiedRewarded<StartAppNetwork.RequestParams> {

    /**
     * Set by load and read by show; null before load, after onDestroy, or when load stopped on an
     * old platform.
     */
    @VisibleForTesting
    StartAppAd startAppAd;
    @VisibleForTesting
    StartAppRewardedListener listener;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedRewardedParams unifiedRewardedParams,
                     @NonNull StartAppNetwork.RequestParams requestParams,
                     @NonNull UnifiedRewardedCallback callback) {
        Activity activity = contextProvider.getResumedActivity();
        // Below API 16 no ad is created, so a later show fails on the null check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            callback.onAdLoadFailed(LoadingError.AdTypeNotSupportedInAdapter);
            return;
        }
        startAppAd = new StartAppAd(activity);
        listener = new StartAppRewardedListener(callback);
        // The same listener is passed to loadAd below, so one callback sees every event.
        startAppAd.setVideoListener(listener);
        AdPreferences adPreferences = requestParams.prepareAdPreferences(activity, new AdPreferences());
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, adPreferences, listener);
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedRewardedCallback callback) {
        // Show before load, after onDestroy, or before the ad is ready all end in onAdShowFailed
        // instead of showAd.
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

    /**
     * Keeps every base behaviour and only fixes the callback type.
     */
    final static class StartAppRewardedListener extends StartAppUnifiedFullscreenListener<UnifiedRewardedCallback> {

        StartAppRewardedListener(UnifiedRewardedCallback callback) {
            super(callback);
        }
    }
}
