/*
 * Turns BannerView events into UnifiedBannerCallback calls. A successful load becomes onAdLoaded
 * with the view's own size, load failures become LoadingError values, and clicks are forwarded;
 * leaving the application is ignored.
 */
package com.appodeal.ads.adapters.unityads.banner;

import androidx.annotation.NonNull;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

class UnityadsBannerListener implements BannerView.IListener {

    private final UnifiedBannerCallback callback;

    UnityadsBannerListener(@NonNull UnifiedBannerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBannerLoaded(BannerView bannerAdView) {
        // Any throwable raised while reading the size is reported as InternalError instead of
        // escaping the SDK callback.
        try {
            UnityBannerSize unityBannerSize = bannerAdView.getSize();
            callback.onAdLoaded(bannerAdView, unityBannerSize.getWidth(), unityBannerSize.getHeight());
        } catch (Throwable ex) {
            ex.printStackTrace();
            callback.onAdLoadFailed(LoadingError.InternalError);
        }
    }

    @Override
    public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
        if (errorInfo != null) {
            callback.printError(errorInfo.errorMessage, errorInfo.errorCode);
            // The error message and code are printed first. Unknown, native and webview errors
            // then map to InternalError, and no-fill maps to NoFill.
            switch (errorInfo.errorCode) {
                case UNKNOWN:
                case NATIVE_ERROR:
                case WEBVIEW_ERROR:
                    callback.onAdLoadFailed(LoadingError.InternalError);
                    break;
                case NO_FILL:
                    callback.onAdLoadFailed(LoadingError.NoFill);
                    break;
            }
        } else {
            // A missing error object is treated as no fill.
            callback.onAdLoadFailed(LoadingError.NoFill);
        }
    }

    @Override
    public void onBannerLeftApplication(BannerView bannerView) {
    }

    @Override
    public void onBannerClick(BannerView bannerAdView) {
        callback.onAdClicked();
    }
}
