/*
 * Holds the one Appodeal callback that AppLovin's load and click events report to; subclasses send
 * success and display events through the same protected field.
 */
package com.appodeal.ads.adapters.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdCallback;

/**
 * Reports an AppLovin ad's failed load and its clicks to the callback; subclasses report the load.
 */
public abstract class ApplovinUnifiedListener<C extends UnifiedAdCallback> implements AppLovinAdLoadListener, AppLovinAdClickListener {

    protected final C callback;

    protected ApplovinUnifiedListener(C callback) {
        this.callback = callback;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // Only INVALID_ZONE counts as a bad ad unit; every other code, timeouts included, becomes
        // NoFill.
        callback.onAdLoadFailed(errorCode == AppLovinErrorCodes.INVALID_ZONE ? LoadingError.IncorrectAdunit : LoadingError.NoFill);
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        callback.onAdClicked();
    }
}
