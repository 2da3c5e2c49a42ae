/*
 * Loads and shows a StartApp full-page interstitial through the Appodeal interstitial API. load
 * creates the SDK ad and one listener that serves as video, load and display listener. show
 * displays the ad only if load has run, onDestroy has not cleared it and the SDK reports it ready.
 * A loaded creative whose template name contains "video" is rejected.
 */
package com.appodeal.ads.adapters.startapp.interstitial;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.startapp.StartAppNetwork;
import com.appodeal.ads.adapters.startapp.StartAppUnifiedFullscreenListener;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppInterstitial extends UnifiedInterstitial<StartAppNetwork.RequestParams> {

    @VisibleForTesting
    StartAppAd startAppAd;
    @VisibleForTesting
    StartAppInterstitialListener listener;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedInterstitialParams unifiedInterstitialParams,
                     @NonNull StartAppNetwork.RequestParams requestParams,
                     @NonNull UnifiedInterstitialCallback unifiedInterstitialCallback) {
        Activity activity = contextProvider.getResumedActivity();
        startAppAd = new StartAppAd(activity);
        listener = new StartAppInterstitialListener(unifiedInterstitialCallback);
        // Registering the same listener for video events routes completion to onAdFinished on the
        // load callback.
        startAppAd.setVideoListener(listener);
        AdPreferences adPreferences = requestParams.prepareAdPreferences(activity, new AdPreferences());
        startAppAd.loadAd(StartAppAd.AdMode.FULLPAGE, adPreferences, listener);
    }

    @Override
    public void show(@NonNull Activity activity,
                     @NonNull UnifiedInterstitialCallback unifiedInterstitialCallback) {
        // Any other case is reported as a show failure on the callback passed to show, not on the
        // one from load.
        if (startAppAd != null && startAppAd.isReady()) {
            // Display events go to the listener created in load, and so to the load callback.
            startAppAd.showAd(listener);
        } else {
            unifiedInterstitialCallback.onAdShowFailed();
        }
    }

    @Override
    public void onDestroy() {
        // After this, show finds startAppAd null and reports a show failure.
        startAppAd = null;
        listener = null;
    }

    static final class StartAppInterstitialListener extends StartAppUnifiedFullscreenListener<UnifiedInterstitialCallback> {

        StartAppInterstitialListener(UnifiedInterstitialCallback unifiedInterstitialCallback) {
            super(unifiedInterstitialCallback);
        }

        @Override
        public void onReceiveAd(Ad ad) {
            // Passes false, so a creative whose template name contains "video" fails with
            // IncorrectCreative.
            processOnReceiveInterstitialAd(ad, false);
        }
    }
}
