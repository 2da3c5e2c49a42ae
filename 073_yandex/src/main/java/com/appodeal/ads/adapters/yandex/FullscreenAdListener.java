/*
 * One listener serves both interstitial and rewarded Yandex ads and relays each event to an
 * Appodeal fullscreen callback. Load, show, dismiss and click map one to one onto callback
 * methods. A reward becomes onAdFinished, and impression and app-switch events are dropped. A
 * failure is printed when an error object is present and then translated through
 * YandexNetwork.mapError, the same path the banner listener base uses.
 */
package com.appodeal.ads.adapters.yandex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

public final class FullscreenAdListener<UnifiedAdCallbackType extends UnifiedFullscreenAdCallback> implements
        InterstitialAdEventListener, RewardedAdEventListener {

    public final UnifiedAdCallbackType callback;

    public FullscreenAdListener(UnifiedAdCallbackType callback) {
        this.callback = callback;
    }

    // region InterstitialAdEventListener
    @Override
    public final void onAdLoaded() {
        callback.onAdLoaded();
    }

    @Override
    public final void onAdFailedToLoad(final AdRequestError error) {
        // A null error skips printing, and mapError then passes null to onAdLoadFailed.
        if (error != null) {
            callback.printError(error.getDescription(), error.getCode());
        }
        callback.onAdLoadFailed(YandexNetwork.mapError(error));
    }

    @Override
    public final void onAdShown() {
        callback.onAdShown();
    }

    @Override
    public final void onAdDismissed() {
        // Yandex's dismissal is the only event reported to the callback as a close.
        callback.onAdClosed();
    }

    @Override
    public final void onImpression(@Nullable ImpressionData impressionData) {
        // do nothing
    }

    @Override
    public final void onAdClicked() {
        callback.onAdClicked();
    }

    @Override
    public final void onLeftApplication() {
        // do nothing
    }

    @Override
    public final void onReturnedToApplication() {
        // do nothing
    }
    // endregion

    // region RewardedAdEventListener
    @Override
    public final void onRewarded(@NonNull final Reward reward) {
        callback.onAdFinished();
    }
    // endregion
}
