/*
 * Base banner listener that maps StartApp view load failures and clicks to a framework view
 * callback; subclasses supply any remaining BannerListener callbacks and share the callback field.
 */
package com.appodeal.ads.adapters.startapp;

import android.view.View;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedViewAdCallback;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.ads.banner.bannerstandard.BannerStandard;

public abstract class StartAppUnifiedViewListener<UnifiedAdCallbackType extends UnifiedViewAdCallback> implements BannerListener {

    protected final UnifiedAdCallbackType callback;

    public StartAppUnifiedViewListener(UnifiedAdCallbackType callback) {
        this.callback = callback;
    }

    @Override
    public void onFailedToReceiveAd(View view) {
        // Only a BannerStandard view can supply an error message; any failure is still reported as
        // NoFill.
        if (view instanceof BannerStandard) {
            callback.printError(((BannerStandard) view).getErrorMessage(), null);
        }
        callback.onAdLoadFailed(LoadingError.NoFill);
    }

    @Override
    public void onImpression(View view) {
        //do nothing
    }

    @Override
    public void onClick(View view) {
        callback.onAdClicked();
    }
}
