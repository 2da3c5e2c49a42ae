/*
 * Maps each InterstitialAd event one to one onto the mediation interstitial callback. The callback
 * is held in a final field for the lifetime of the listener.
 */
package com.appodeal.ads.adapters.mytarget.interstitial;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.my.target.ads.InterstitialAd;

class MyTargetInterstitialListener implements InterstitialAd.InterstitialAdListener {

    private final UnifiedInterstitialCallback callback;

    MyTargetInterstitialListener(UnifiedInterstitialCallback unifiedInterstitialCallback) {
        this.callback = unifiedInterstitialCallback;
    }

    @Override
    public void onLoad(@NonNull InterstitialAd interstitialAd) {
        callback.onAdLoaded();
    }

    @Override
    public void onNoAd(@NonNull String reason, @NonNull InterstitialAd interstitialAd) {
        // The SDK's reason is logged first, then the load failure is reported with no specific
        // error.
        callback.printError(reason, null);
        callback.onAdLoadFailed(null);
    }

    @Override
    public void onDisplay(@NonNull InterstitialAd interstitialAd) {
        // Display is the signal counted as the ad being shown.
        callback.onAdShown();
    }

    @Override
    public void onClick(@NonNull InterstitialAd interstitialAd) {
        callback.onAdClicked();
    }

    @Override
    public void onDismiss(@NonNull InterstitialAd interstitialAd) {
        // A dismissal by the user is reported as the ad being closed.
        callback.onAdClosed();
    }

    @Override
    public void onVideoCompleted(@NonNull InterstitialAd interstitialAd) {
        // Video completion is reported as onAdFinished, and this listener has no other path to
        // that callback.
        callback.onAdFinished();
    }

}
