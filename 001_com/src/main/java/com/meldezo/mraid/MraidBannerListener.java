/*
 * Bridges MRAID view and native-feature callbacks for one banner to the SDK's BannerListener. A
 * finished load asks the owning MraidBanner to fill its container, and a no-fill is reported as
 * AdError.NoFill. A browser-open request is reported as a click, then the URL is opened while a
 * spinner covers the banner view. Expand, close and resize, and the telephone, calendar, video,
 * picture and SMS requests, have no effect here.
 */
package com.meldezo.mraid;

import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;

import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;
import org.nexage.sourcekit.mraid.MRAIDView;
import org.nexage.sourcekit.mraid.MRAIDViewListener;
import org.nexage.sourcekit.util.Utils;

public class MraidBannerListener implements MRAIDNativeFeatureListener, MRAIDViewListener {

    /**
     * Owning banner; its MRAID view is fetched again through getMraidView at each use rather than
     * cached in this listener.
     */
    private MraidBanner mraidBanner;
    private BannerListener listener;

    MraidBannerListener(@NonNull MraidBanner mraidBanner, @NonNull BannerListener listener) {
        this.mraidBanner = mraidBanner;
        this.listener = listener;
    }

    // MRAIDViewListener

    @Override
    public void mraidViewLoaded(MRAIDView mraidView) {
        mraidBanner.fillContainer();
    }

    @Override
    public void mraidViewExpand(MRAIDView mraidView) {}

    @Override
    public void mraidViewClose(MRAIDView mraidView) {}

    @Override
    public boolean mraidViewResize(MRAIDView mraidView, int width, int height, int offsetX, int offsetY) {
        // Every resize request gets false, whatever size or offset is asked for.
        return false;
    }

    @Override
    public void mraidViewNoFill(MRAIDView mraidView) {
        listener.onBannerFailedToLoad(AdError.NoFill);
    }

    // MRAIDNativeFeatureListener

    @Override
    public void mraidNativeFeatureCallTel(String url) {}

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {}

    @Override
    public void mraidNativeFeaturePlayVideo(String url) {}

    @Override
    public void mraidNativeFeatureOpenBrowser(String url, WebView webView) {
        // The click is reported before the null checks, so it fires even when the URL or the view
        // is null and nothing is opened.
        listener.onBannerClicked();
        if (url != null && mraidBanner.getMraidView() != null) {
            Utils.addBannerSpinnerView(mraidBanner.getMraidView());
            Utils.openBrowser(mraidBanner.getMraidView().getContext(), url, new Runnable() {
                public void run() {
                    // The spinner added above is removed from whatever view getMraidView returns
                    // at the moment the browser callback runs.
                    Utils.hideBannerSpinnerView(mraidBanner.getMraidView());
                }
            });
        }
    }

    @Override
    public void mraidNativeFeatureStorePicture(String url) {}

    @Override
    public void mraidNativeFeatureSendSms(String url) {}
}
