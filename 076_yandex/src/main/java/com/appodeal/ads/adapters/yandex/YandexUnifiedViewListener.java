/*
 * Forwards view-ad load failures and leave-application clicks to a unified callback. It has no
 * load-success handler, so subclasses such as the banner listener supply onAdLoaded with their own
 * view and size.
 */
package com.appodeal.ads.adapters.yandex;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedAdCallback;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequestError;

public class YandexUnifiedViewListener<UnifiedAdCallbackType extends UnifiedAdCallback> extends AdEventListener.SimpleAdEventListener {

    final protected UnifiedAdCallbackType callback;

    public YandexUnifiedViewListener(UnifiedAdCallbackType callback) {
        this.callback = callback;
    }

    @Override
    @CallSuper
    public final void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
        if (adRequestError != null) {
            callback.printError(adRequestError.getDescription(), adRequestError.getCode());
        }
        callback.onAdLoadFailed(YandexNetwork.mapError(adRequestError));
    }

    @Override
    @CallSuper
    public final void onAdLeftApplication() {
        callback.onAdClicked();
    }
}
