/*
 * Adapts BannerView load, click and failure events to the banner callback. The notified flag lets
 * at most one load result, success or failure, reach the callback for each listener. Whichever of
 * onBannerLoaded and onBannerFailedToLoad runs first claims the flag, and later events of either
 * kind are ignored.
 */
package com.appodeal.ads.adapters.unityads.banner;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UnityAdsBannerListener implements BannerView.IListener {

    public final UnifiedBannerCallback callback;
    public final AtomicBoolean notified = new AtomicBoolean(false);

    public UnityAdsBannerListener(UnifiedBannerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBannerLoaded(BannerView view) {
        // If reading the size or calling onAdLoaded throws, the stack trace is printed and
        // InternalError is reported, even though notified is already set.
        try {
            if (!notified.getAndSet(true)) {
                UnityBannerSize bannerSize = view.getSize();
                // The view is passed along with the height of its size; for example, a 320x50
                // banner reports 50.
                callback.onAdLoaded(view, bannerSize.getHeight());
            }
        } catch (Throwable t) {
            t.printStackTrace();
            callback.onAdLoadFailed(LoadingError.InternalError);
        }
    }

    @Override
    public void onBannerShown(BannerView view) {}

    @Override
    public void onBannerClick(BannerView view) {
        callback.onAdClicked();
    }

    @Override
    public void onBannerFailedToLoad(BannerView view, BannerErrorInfo errorInfo) {
        if (!notified.getAndSet(true)) {
            // A null errorInfo is treated as NoFill. Otherwise NO_FILL maps to NoFill, and native,
            // webview or unknown codes map to InternalError.
            if (errorInfo != null) {
                callback.printError(errorInfo.errorMessage, errorInfo.errorCode);
                switch (errorInfo.errorCode) {
                    case NO_FILL:
                        callback.onAdLoadFailed(LoadingError.NoFill);
                        break;
                    case NATIVE_ERROR:
                    case WEBVIEW_ERROR:
                    case UNKNOWN:
                        callback.onAdLoadFailed(LoadingError.InternalError);
                        break;
                }
            } else {
                callback.onAdLoadFailed(LoadingError.NoFill);
            }
        }
    }

    @Override
    public void onBannerLeftApplication(BannerView bannerView) {}
}
