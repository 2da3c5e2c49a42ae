/*
 * Loads a Flurry banner into a RelativeLayout container created on the resumed activity. load
 * fetches the ad and wires FlurryBannerListener, which reports the container as the loaded view.
 * onPrepareToShow later calls displayAd into that same container, so load must run first, and
 * onDestroy releases the Flurry banner and drops the container.
 */
package com.appodeal.ads.adapters.flurry.banner;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.appodeal.ads.adapters.flurry.FlurryNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.flurry.android.ads.FlurryAdBanner;

public class FlurryBanner extends UnifiedBanner<FlurryNetwork.RequestParams> {

    private ViewGroup bannerView;
    @Nullable
    private FlurryAdBanner bannerAd;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedBannerParams params,
                     @NonNull FlurryNetwork.RequestParams serverParameters,
                     @NonNull UnifiedBannerCallback callback) {
        Activity activity = contextProvider.getResumedActivity();
        bannerView = new RelativeLayout(activity);
        bannerAd = new FlurryAdBanner(activity, bannerView, serverParameters.adSpaceName);
        bannerAd.setTargeting(serverParameters.adTargeting);
        // On a successful fetch the listener reports a height of 50 and a width of -1.
        bannerAd.setListener(new FlurryBannerListener(bannerView, callback, 50));
        bannerAd.fetchAd();
    }

    @Override
    public void onPrepareToShow(@NonNull Activity activity, @NonNull UnifiedBannerParams params) {
        super.onPrepareToShow(activity, params);
        bannerAd.displayAd();
    }

    @Override
    public void onDestroy() {
        // A repeated call, or a call before load, finds null and only clears the container
        // reference.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        bannerView = null;
    }
}
