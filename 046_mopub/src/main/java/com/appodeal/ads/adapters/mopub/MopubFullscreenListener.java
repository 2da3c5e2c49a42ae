package com.appodeal.ads.adapters.mopub;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Passes MoPubInterstitial events to a full-screen callback. With finishOnDismiss, a dismissal
 * first reports the ad played to its end (the reward of a rewarded ad), since the interstitial has
 * no completion event of its own.
 */
public class MopubFullscreenListener implements MoPubInterstitial.InterstitialAdListener {

    @NonNull
    private final UnifiedFullscreenAdCallback callback;
    private final boolean finishOnDismiss;

    public MopubFullscreenListener(@NonNull UnifiedFullscreenAdCallback callback, boolean finishOnDismiss) {
        this.callback = callback;
        this.finishOnDismiss = finishOnDismiss;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        callback.onAdLoaded();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // EXPIRED is reported as expiry, every other code (null included) as a load failure.
        if (errorCode == MoPubErrorCode.EXPIRED) {
            callback.onAdExpired();
        } else {
            if (errorCode != null) {
                callback.printError(errorCode.toString(), errorCode.getIntCode());
            }
            callback.onAdLoadFailed(null);
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        callback.onAdShown();
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        callback.onAdClicked();
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        if (finishOnDismiss) {
            callback.onAdFinished();
        }
        callback.onAdClosed();
    }
}
