/*
 * Converts BannerView events into UnifiedBannerCallback calls. A loaded banner is passed on with
 * its width and height, load errors map to NoFill or InternalError, and clicks are forwarded.
 */
package com.appodeal.ads.adapters.unityads.banner;

import androidx.annotation.NonNull;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public final class UnityadsBannerListener implements BannerView.IListener {

    @NonNull
    public final UnifiedBannerCallback callback;

    public UnityadsBannerListener(@NonNull UnifiedBannerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBannerLoaded(BannerView bannerView) {
        // Any Throwable from reading the size or from the callback becomes an InternalError load
        // failure instead of escaping into the SDK listener.
        try {
            UnityBannerSize size = bannerView.getSize();

            callback.onAdLoaded(bannerView, size.getWidth(), size.getHeight());
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onAdLoadFailed(LoadingError.InternalError);
        }
    }

    @Override
    public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
        // Null error info counts as no fill.
        if (bannerErrorInfo != null) {
            callback.printError(bannerErrorInfo.errorMessage, bannerErrorInfo.errorCode);
            // NO_FILL maps to NoFill; UNKNOWN, NATIVE_ERROR and WEBVIEW_ERROR map to
            // InternalError; any other code only reaches printError, with no load-failure call.
            switch (bannerErrorInfo.errorCode) {
                case NO_FILL:
                    callback.onAdLoadFailed(LoadingError.NoFill);
                    break;
                case UNKNOWN:
                case NATIVE_ERROR:
                case WEBVIEW_ERROR:
                    callback.onAdLoadFailed(LoadingError.InternalError);
                    break;
            }
        } else {
            callback.onAdLoadFailed(LoadingError.NoFill);
        }
    }

    @Override
    public void onBannerClick(BannerView bannerView) {
        callback.onAdClicked();
    }

    /**
     * Leaving the application is not forwarded to the callback.
     */
    @Override
    public void onBannerLeftApplication(BannerView bannerView) {}
}
