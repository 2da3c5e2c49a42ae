/*
 * Translates myTarget interstitial events into calls on the unified video callback, one call per
 * event, with a failed load both logged and reported.
 */
package com.appodeal.ads.adapters.mytarget.video;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.my.target.ads.InterstitialAd;

class MyTargetVideoListener implements InterstitialAd.InterstitialAdListener {

    private final UnifiedVideoCallback callback;

    MyTargetVideoListener(UnifiedVideoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoad(@NonNull InterstitialAd ad) {
        callback.onAdLoaded();
    }

    @Override
    public void onNoAd(@NonNull String reason, @NonNull InterstitialAd ad) {
        // Only the reason text is logged; the load failure is reported without an error object.
        callback.printError(reason, null);
        callback.onAdLoadFailed(null);
    }

    @Override
    public void onDisplay(@NonNull InterstitialAd ad) {
        callback.onAdShown();
    }

    @Override
    public void onClick(@NonNull InterstitialAd ad) {
        callback.onAdClicked();
    }

    @Override
    public void onDismiss(@NonNull InterstitialAd ad) {
        callback.onAdClosed();
    }

    @Override
    public void onVideoCompleted(@NonNull InterstitialAd ad) {
        // Video completion, not dismissal, marks the ad as finished.
        callback.onAdFinished();
    }
}
