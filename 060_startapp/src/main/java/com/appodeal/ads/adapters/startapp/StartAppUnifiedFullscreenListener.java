/*
 * Forwards StartApp load, display and video-completion events for a fullscreen ad to one framework
 * callback, so a single instance can serve as the load, show and video listener for the same ad.
 */
package com.appodeal.ads.adapters.startapp;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.VideoListener;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public final class StartAppUnifiedFullscreenListener<UnifiedAdCallbackType extends UnifiedFullscreenAdCallback> implements AdDisplayListener, AdEventListener, VideoListener {

    private final UnifiedAdCallbackType callback;

    public StartAppUnifiedFullscreenListener(UnifiedAdCallbackType callback) {
        this.callback = callback;
    }

    //AdEventListener
    @Override
    public void onReceiveAd(Ad ad) {
        callback.onAdLoaded();
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        // The SDK's error text is logged only when an ad object is given; the framework always
        // receives NoFill, whatever the cause.
        if (ad != null) {
            callback.printError(ad.getErrorMessage(), null);
        }
        callback.onAdLoadFailed(LoadingError.NoFill);
    }

    //AdDisplayListener
    @Override
    public void adDisplayed(Ad ad) {
        callback.onAdShown();
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        callback.onAdShowFailed();
    }

    @Override
    public void adClicked(Ad ad) {
        callback.onAdClicked();
    }

    @Override
    public void adHidden(Ad ad) {
        callback.onAdClosed();
    }

    //VideoListener
    @Override
    public void onVideoCompleted() {
        // Video completion is reported as the ad finishing, separately from onAdClosed.
        callback.onAdFinished();
    }
}
