/*
 * Adapts BannerView events to the banner callback and reports a single load outcome. Whichever of
 * onBannerLoaded or onBannerFailedToLoad first flips the shared AtomicBoolean wins, and later load
 * events are ignored. Clicks are passed through, while left-application and shown events are not
 * forwarded.
 */
package com.appodeal.ads.adapters.unityads.banner;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UnityBannerListener implements BannerView.IListener {

    public final UnifiedBannerCallback callback;

    // Ensures only the first load result is reported
    public final AtomicBoolean loaded = new AtomicBoolean(false);

    public UnityBannerListener(UnifiedBannerCallback callback) {
        this.callback = callback;
    }

    public final void onBannerClick(BannerView bannerView) {
        this.callback.onAdClicked();
    }

    public final void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
        // getAndSet flips the flag atomically, so this failure is dropped if any load result was
        // already reported.
        if (this.loaded.getAndSet(true)) {
            return;
        }
        // When error info is present, its code is logged and mapped: UNKNOWN, NATIVE_ERROR and
        // WEBVIEW_ERROR become InternalError, and NO_FILL becomes NoFill. With null error info,
        // NoFill is reported.
        if (bannerErrorInfo != null) {
            this.callback.printError(bannerErrorInfo.errorMessage, bannerErrorInfo.errorCode);
            switch (bannerErrorInfo.errorCode) {
                case UNKNOWN:
                case NATIVE_ERROR:
                case WEBVIEW_ERROR:
                    this.callback.onAdLoadFailed(LoadingError.InternalError);
                    return;
                case NO_FILL:
                    this.callback.onAdLoadFailed(LoadingError.NoFill);
                    return;
                default:
                    return;
            }
        }
        this.callback.onAdLoadFailed(LoadingError.NoFill);
    }

    public final void onBannerLeftApplication(BannerView bannerView) {
    }

    public final void onBannerLoaded(BannerView bannerView) {
        try {
            // The flag is already set if reading the size or the callback throws, so the catch
            // below is then the one outcome reported.
            if (!this.loaded.getAndSet(true)) {
                // Hands over the view and the height read from its UnityBannerSize; for example, a
                // 320x50 banner passes 50.
                this.callback.onAdLoaded(bannerView, bannerView.getSize().getHeight());
            }
        } catch (Throwable th) {
            // Any throwable from getSize or the callback prints its stack trace and becomes an
            // InternalError load failure.
            th.printStackTrace();
            this.callback.onAdLoadFailed(LoadingError.InternalError);
        }
    }

    public final void onBannerShown(BannerView bannerView) {
    }
}
