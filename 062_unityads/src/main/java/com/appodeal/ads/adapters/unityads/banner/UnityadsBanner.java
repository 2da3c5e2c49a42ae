/*
 * Loads a Unity Ads banner for one placement and keeps the SDK's impression ordinals in step. The
 * first impression sends the served ordinal, and an error before any impression sends the missed
 * ordinal. load stores the application context these trackers need and attaches a
 * UnityadsBannerListener, which reports results back through the banner callback.
 */
package com.appodeal.ads.adapters.unityads.banner;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.unityads.UnityAdUnit;
import com.appodeal.ads.adapters.unityads.UnityadsNetwork;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityadsBanner extends UnifiedBanner<UnityadsNetwork.RequestParams> implements UnityAdUnit {

    private BannerView bannerView;
    private boolean isImpressionTracked = false;
    private Context context;

    /**
     * Returns an empty fallback, so a banner ad unit without zone_id fails initialization with
     * IncorrectAdunit.
     */
    @Override
    public String getFallbackPlacement() {
        return "";
    }

    @Override
    public void load(@NonNull Activity activity, @NonNull UnifiedBannerParams unifiedBannerParams, @NonNull UnityadsNetwork.RequestParams unityAdsBannerRequestParams, @NonNull UnifiedBannerCallback unifiedBannerCallback) throws Exception {
        context = activity.getApplicationContext();

        UnityBannerSize bannerSize;
        // The size chosen here is what onBannerLoaded later reads back from the same view to
        // report its width and height.
        if (unifiedBannerParams.needLeaderBoard(activity)) {
            bannerSize = new UnityBannerSize(728, 90);
        } else {
            bannerSize = new UnityBannerSize(320, 50);
        }

        bannerView = new BannerView(activity, unityAdsBannerRequestParams.placementId, bannerSize);
        bannerView.setListener(new UnityadsBannerListener(unifiedBannerCallback));
        bannerView.load();
    }

    @Override
    public void onImpression() {
        super.onImpression();
        // The flag limits tracking to once per banner instance, and the null check skips
        // impressions that arrive before load has set the context.
        if (!isImpressionTracked && context != null) {
            isImpressionTracked = true;
            UnityadsNetwork.trackImpressionAdCount(context, 1);
        }
    }

    @Override
    public void onError(LoadingError error) {
        super.onError(error);
        // Errors that come after a tracked impression are not counted as missed.
        if (!isImpressionTracked && context != null) {
            UnityadsNetwork.trackMissedImpressionOrdinal(context, 1);
        }
    }

    @Override
    public void onDestroy() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }
}
