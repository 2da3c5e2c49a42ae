/*
 * Adapts a Unity Ads banner to the unified banner lifecycle. load saves the application context,
 * picks a 728x90 or 320x50 size from the leaderboard check, builds a BannerView on the current top
 * activity and hands its events to a UnityadsBannerListener that wraps the callback. onImpression
 * and onError reuse the saved context to report counts, and the impressionTracked flag limits the
 * impression report to one per adapter instance. onDestroy releases the view.
 */
package com.appodeal.ads.adapters.unityads.banner;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.unityads.UnityadsAdapter;
import com.appodeal.ads.adapters.unityads.UnityadsNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public final class UnityadsBannerAdapter extends UnifiedBanner<UnityadsNetwork.RequestParams>
        implements UnityadsAdapter {

    @Nullable
    public BannerView bannerView;
    @Nullable
    public Context appContext;
    /**
     * Set on the first reported impression and never cleared, so later impressions report nothing
     * and errors after an impression skip the missed-impression report.
     */
    public boolean impressionTracked = false;

    @Override
    public String getZoneId() {
        return "banner";
    }

    @Override
    public void onImpression() {
        super.onImpression();
        // appContext stays null until load runs, so an impression before load reports nothing and
        // leaves the flag unset.
        if (!impressionTracked && appContext != null) {
            impressionTracked = true;
            UnityadsNetwork.trackImpressionAdCount(appContext, 1);
        }
    }

    @Override
    public void onError(@NonNull LoadingError loadingError) {
        super.onError(loadingError);
        // The flag is not set here, so each error arriving before any impression reports one
        // missed impression.
        if (!impressionTracked && appContext != null) {
            UnityadsNetwork.trackMissedImpressionOrdinal(appContext, 1);
        }
    }

    @Override
    public void onDestroy() {
        // The null check makes a second destroy call a no-op, and clearing the field drops the
        // reference to the destroyed view.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void load(@NonNull final ContextProvider contextProvider,
                     @NonNull UnifiedBannerParams adapterParams,
                     @NonNull UnityadsNetwork.RequestParams requestParams,
                     @NonNull final UnifiedBannerCallback callback) {
        appContext = contextProvider.getApplicationContext();
        UnityBannerSize unityBannerSize;
        // Example: a leaderboard request gives 728x90, and any other request gives 320x50.
        if (adapterParams.needLeaderBoard(appContext)) {
            unityBannerSize = new UnityBannerSize(728, 90);
        } else {
            unityBannerSize = new UnityBannerSize(320, 50);
        }
        // Without a top activity no BannerView can be built, so load fails at once with
        // InternalError and no listener is attached.
        Activity activity = contextProvider.getTopActivityFlow().getValue();
        if (activity != null) {
            bannerView = new BannerView(activity, requestParams.placementId, unityBannerSize);
            // The listener is attached before load() so the load result reaches the callback.
            bannerView.setListener(new UnityadsBannerListener(callback));
            bannerView.load();
        } else {
            callback.onAdLoadFailed(LoadingError.InternalError);
        }
    }
}
