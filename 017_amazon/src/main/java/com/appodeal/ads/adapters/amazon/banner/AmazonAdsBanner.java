/*
 * Loads an Amazon banner view sized either 728x90 or 320x50 and hands it, through a listener, to
 * the Appodeal banner callback; onDestroy releases the view.
 */
package com.appodeal.ads.adapters.amazon.banner;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdSize;
import com.appodeal.ads.adapters.amazon.AmazonAdsNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;

public class AmazonAdsBanner extends UnifiedBanner<AmazonAdsNetwork.RequestParams> {

    private AdLayout bannerView;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedBannerParams params, @NonNull AmazonAdsNetwork.RequestParams networkParams, @NonNull UnifiedBannerCallback callback) {
        Context context = contextProvider.getApplicationContext();
        int bannerHeight;
        // needLeaderBoard picks the size, and scaling is disabled for both. The matching height,
        // 90 or 50, goes to the listener, which reports it along with the loaded view.
        if (params.needLeaderBoard(context)) {
            bannerView = new AdLayout(context, AdSize.SIZE_728x90.disableScaling());
            bannerHeight = 90;
        } else {
            bannerView = new AdLayout(context, AdSize.SIZE_320x50.disableScaling());
            bannerHeight = 50;
        }

        AmazonAdsBannerListener listener = new AmazonAdsBannerListener(bannerView, callback, bannerHeight);
        // The listener is attached before loadAd so that success or failure of this request
        // reaches the callback.
        bannerView.setListener(listener);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        bannerView.setLayoutParams(layoutParams);
        bannerView.loadAd(networkParams.targetingOptions);
    }

    @Override
    public void onDestroy() {
        // The null check lets onDestroy run before any load, or twice, without error.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }
}
