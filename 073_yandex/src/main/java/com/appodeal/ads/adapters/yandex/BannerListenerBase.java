/*
 * Adapts the Yandex banner event listener to an Appodeal unified callback. It forwards load
 * failures and clicks, and drops impression and app-switch events. The shown handlers are final,
 * so subclasses can only add the remaining events, such as onAdLoaded in the banner adapter's
 * listener.
 */
package com.appodeal.ads.adapters.yandex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.unified.UnifiedAdCallback;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public abstract class BannerListenerBase<UnifiedAdCallbackType extends UnifiedAdCallback> implements BannerAdEventListener {

    public final UnifiedAdCallbackType callback;

    public BannerListenerBase(UnifiedAdCallbackType callback) {
        this.callback = callback;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull AdRequestError error) {
        // The description and code are printed only for a non-null error; mapError returns null
        // for a null error, so onAdLoadFailed then receives null.
        if (error != null) {
            callback.printError(error.getDescription(), error.getCode());
        }
        callback.onAdLoadFailed(YandexNetwork.mapError(error));
    }

    @Override
    public final void onAdClicked() {
        callback.onAdClicked();
    }

    @Override
    public final void onImpression(@Nullable ImpressionData impressionData) {
        // do nothing
    }

    @Override
    public final void onLeftApplication() {
        // do nothing
    }

    @Override
    public final void onReturnedToApplication() {
        // do nothing
    }
}
