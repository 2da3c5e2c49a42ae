/*
 * Turns StartApp banner-view load failures and clicks into calls on an Appodeal view-ad callback.
 * Subclasses supply onReceiveAd to report the loaded view in their own form.
 */
package com.appodeal.ads.adapters.startapp;

import android.support.annotation.NonNull;
import android.view.View;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedViewAdCallback;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard;

public abstract class StartAppUnifiedViewListener<UnifiedAdCallbackType extends UnifiedViewAdCallback>
        implements BannerListener {

    protected final UnifiedAdCallbackType callback;

    public StartAppUnifiedViewListener(@NonNull UnifiedAdCallbackType callback) {
        this.callback = callback;
    }

    @Override
    public void onFailedToReceiveAd(View view) {
        // Only a BannerStandard view carries an SDK error message to print; any other view,
        // including null, still ends in NoFill.
        if (view instanceof BannerStandard) {
            BannerStandard banner = (BannerStandard) view;
            callback.printError(banner.getErrorMessage(), null);
        }

        callback.onAdLoadFailed(LoadingError.NoFill);
    }

    @Override
    public void onImpression(View view) {

    }

    @Override
    public void onClick(View view) {
        callback.onAdClicked();
    }
}
