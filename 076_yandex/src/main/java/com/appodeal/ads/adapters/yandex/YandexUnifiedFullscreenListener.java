/*
 * Translates Yandex interstitial events into a unified fullscreen callback. Load, shown and
 * dismissed map one to one, leaving the app counts as a click, and a failure is logged and then
 * mapped through YandexNetwork.mapError. Format adapters can subclass it with their own callback
 * type.
 */
package com.appodeal.ads.adapters.yandex;

import androidx.annotation.CallSuper;

import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.InterstitialEventListener;

public class YandexUnifiedFullscreenListener<UnifiedAdCallbackType extends UnifiedFullscreenAdCallback> extends InterstitialEventListener.SimpleInterstitialEventListener {

    final protected UnifiedAdCallbackType callback;

    public YandexUnifiedFullscreenListener(UnifiedAdCallbackType callback) {
        this.callback = callback;
    }

    @Override
    @CallSuper
    public void onInterstitialLoaded() {
        callback.onAdLoaded();
    }

    @Override
    @CallSuper
    public final void onInterstitialFailedToLoad(AdRequestError error) {
        if (error != null) {
            callback.printError(error.getDescription(), error.getCode());
        }
        callback.onAdLoadFailed(YandexNetwork.mapError(error));
    }

    @Override
    public void onInterstitialShown() {
        callback.onAdShown();
    }

    @Override
    @CallSuper
    public void onAdLeftApplication() {
        callback.onAdClicked();
    }

    @Override
    public void onInterstitialDismissed() {
        callback.onAdClosed();
    }
}
