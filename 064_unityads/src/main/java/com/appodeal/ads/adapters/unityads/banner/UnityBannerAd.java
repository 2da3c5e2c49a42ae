/*
 * Loads a Unity banner. The size comes from the banner params, and a BannerView is built on the
 * resumed activity for the placement. A UnityBannerListener forwards the view's results to the
 * banner callback. The view is kept in a field so that onDestroy can release it.
 */
package com.appodeal.ads.adapters.unityads.banner;

import android.app.Activity;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.adapters.unityads.UnityAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdParams;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public final class UnityBannerAd extends UnifiedBanner {
    /**
     * Set whenever load finds a resumed activity and cleared by onDestroy; null means there is
     * nothing to release.
     */
    public BannerView bannerView;

    @Override
    public final void onDestroy() {
        // Destroys the view at most once; clearing the field makes a repeated onDestroy do
        // nothing.
        BannerView bannerView = this.bannerView;
        if (bannerView != null) {
            bannerView.destroy();
            this.bannerView = null;
        }
    }

    @Override
    public final void load(ContextProvider contextProvider, UnifiedAdParams unifiedAdParams, AdUnitParams adUnitParams, UnifiedAdCallback unifiedAdCallback) {
        UnifiedBannerParams unifiedBannerParams = (UnifiedBannerParams) unifiedAdParams;
        UnityAdUnitParams unityAdUnitParams = (UnityAdUnitParams) adUnitParams;
        UnifiedBannerCallback unifiedBannerCallback = (UnifiedBannerCallback) unifiedAdCallback;
        UnityBannerSize unityBannerSize;
        Activity resumedActivity;
        // Uses the 728x90 leaderboard size when the params ask for it for the application context,
        // and the 320x50 banner size otherwise.
        if (unifiedBannerParams.needLeaderBoard(contextProvider.getApplicationContext())) {
            unityBannerSize = new UnityBannerSize(728, 90);
        } else {
            unityBannerSize = new UnityBannerSize(320, 50);
        }
        // BannerView is built on an activity, not the application context. With no resumed
        // activity, no view is created and the load fails at once with InternalError.
        resumedActivity = contextProvider.getResumedActivity();
        if (resumedActivity != null) {
            String placementId = unityAdUnitParams.placementId;
            // An empty configured placement id falls back to the fixed name "banner".
            if (placementId.isEmpty()) {
                placementId = "banner";
            }
            this.bannerView = new BannerView(resumedActivity, placementId, unityBannerSize);
            // The listener is set before load() is called, so it is in place for whatever results
            // the load reports.
            this.bannerView.setListener(new UnityBannerListener(unifiedBannerCallback));
            this.bannerView.load();
            return;
        }
        unifiedBannerCallback.onAdLoadFailed(LoadingError.InternalError);
    }
}
