/*
 * Loads a Unity Ads banner into a BannerView built on the currently resumed activity and hands its
 * load events to UnityAdsBannerListener. The view is kept in a field so that onDestroy can release
 * it.
 */
package com.appodeal.ads.adapters.unityads.banner;

import android.app.Activity;

import com.appodeal.ads.adapters.unityads.UnityAdsAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public final class UnityAdsBanner extends UnifiedBanner<UnityAdsAdUnitParams> {

    public BannerView bannerView;

    @Override
    public void load(
            ContextProvider contextProvider,
            UnifiedBannerParams unifiedAdParams,
            UnityAdsAdUnitParams adUnitParams,
            UnifiedBannerCallback callback
    ) {
        UnityBannerSize size;
        // needLeaderBoard is checked against the application context and selects 728x90; otherwise
        // the 320x50 size is used.
        if (unifiedAdParams.needLeaderBoard(contextProvider.getApplicationContext())) {
            size = new UnityBannerSize(728, 90);
        } else {
            size = new UnityBannerSize(320, 50);
        }
        Activity activity = contextProvider.getResumedActivity();
        // BannerView needs an activity, so when no activity is resumed the load fails at once with
        // InternalError and no view is created.
        if (activity != null) {
            // An empty placement id falls back to the "banner" placement.
            String zoneId = adUnitParams.placementId.isEmpty() ? "banner" : adUnitParams.placementId;
            bannerView = new BannerView(activity, zoneId, size);
            bannerView.setListener(new UnityAdsBannerListener(callback));
            bannerView.load();
        } else {
            callback.onAdLoadFailed(LoadingError.InternalError);
        }
    }

    @Override
    public void onDestroy() {
        if (bannerView != null) {
            // Setting the field to null after destroy makes a second onDestroy call do nothing.
            bannerView.destroy();
            bannerView = null;
        }
    }
}
