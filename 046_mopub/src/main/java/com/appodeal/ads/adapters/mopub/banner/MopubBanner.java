/*
 * Loads a MoPub banner view for the unified banner API and ties a broadcast-receiver subscription
 * for that view to lifecycle and show/hide events. load checks the requested size against the
 * activity's limits and the two accepted sizes, builds the view, attaches a MopubBannerListener
 * that forwards results to the callback, and starts one load. isBroadcastSubscribed is shared by
 * onAppStateChanged, onShow, onHide and onDestroy, so the view is subscribed at most once until it
 * is unsubscribed again.
 */
package com.appodeal.ads.adapters.mopub.banner;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.mopub.MopubNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.appodeal.ads.utils.app.AppState;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;

public class MopubBanner extends UnifiedBanner<MopubNetwork.RequestParams> {

    @Nullable
    private MoPubView bannerView;
    /**
     * Weak, so keeping the adapter does not keep an activity alive; get() can return null after
     * collection, which onShow checks.
     */
    @Nullable
    private WeakReference<Activity> activityReference;
    /**
     * Set true after each subscribe call and false after each unsubscribe, guarding against a
     * second subscription.
     */
    private boolean isBroadcastSubscribed;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedBannerParams bannerParams,
                     @NonNull MopubNetwork.RequestParams mopubParams,
                     @NonNull UnifiedBannerCallback callback) {
        Activity activity = contextProvider.getResumedActivity();
        activityReference = new WeakReference<>(activity);

        // Size comes from the request JSON, with 320x50 when a key is absent; a request giving
        // only width 728 becomes 728x50, which matches neither accepted size below.
        int width = mopubParams.jsonData.optInt("width", 320);
        int height = mopubParams.jsonData.optInt("height", 50);

        // Checked before any view exists: a width or height above this activity's limit fails the
        // load with IncorrectAdunit.
        if (width > bannerParams.getMaxWidth(activity) || height > bannerParams.getMaxHeight(activity)) {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }

        bannerView = new MoPubView(activity);
        bannerView.setAdUnitId(mopubParams.mopubKey);

        // Only two sizes pass: 728x90 when the params say a leaderboard is needed for this
        // activity, and 320x50; for example 728x90 without that flag fails, because 728 is not
        // 320.
        if (bannerParams.needLeaderBoard(activity) && width == 728 && height == 90) {
            bannerView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_90);

        } else if (width == 320 && height == 50) {
            bannerView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
        } else {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }

        // With auto refresh off, the view loads only through the loadAd call below.
        bannerView.setAutorefreshEnabled(false);
        bannerView.setBannerAdListener(new MopubBannerListener(callback));
        // The view starts unsubscribed; onAppStateChanged or onShow subscribes it later.
        MopubNetwork.unsubscribeBroadcastReceiver(bannerView);


        if (mopubParams.mopubTargetKeywords != null) {
            bannerView.setKeywords(mopubParams.mopubTargetKeywords);
        }
        bannerView.loadAd();
    }

    @Override
    public void onAppStateChanged(@Nullable Activity activity,
                                  @NonNull AppState appState,
                                  @NonNull UnifiedBannerCallback callback,
                                  boolean isAdActivity) {
        super.onAppStateChanged(activity, appState, callback, isAdActivity);
        // Events are handled only for the app's activities, not an ad activity. The stored
        // activity is updated so a later onShow uses the newest one.
        if (!isAdActivity && activity != null) {
            activityReference = new WeakReference<>(activity);
            if (appState == AppState.Resumed) {
                // Needs a loaded view and no recorded subscription, so repeated Resumed events
                // subscribe only once.
                if (bannerView != null && !isBroadcastSubscribed) {
                    isBroadcastSubscribed = true;
                    MopubNetwork.subscribeBroadcastReceiverByContext(activity, bannerView);
                }
            } else if (appState == AppState.Paused) {
                // Clearing the flag on Paused lets the next Resumed or onShow subscribe again.
                MopubNetwork.unsubscribeBroadcastReceiver(bannerView);
                isBroadcastSubscribed = false;
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Uses the activity stored by load or the latest non-ad app-state event, and skips if it
        // was collected or a subscription is already recorded.
        if (bannerView != null && !isBroadcastSubscribed && activityReference != null && activityReference.get() != null) {
            isBroadcastSubscribed = true;
            MopubNetwork.subscribeBroadcastReceiverByContext(activityReference.get(), bannerView);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Hiding always unsubscribes and clears the flag, so the next onShow subscribes again.
        MopubNetwork.unsubscribeBroadcastReceiver(bannerView);
        isBroadcastSubscribed = false;
    }

    public void onDestroy() {
        if (bannerView != null) {
            MopubNetwork.unsubscribeBroadcastReceiver(bannerView);
            isBroadcastSubscribed = false;
            // The listener is detached before destroy, and the null reference makes later
            // lifecycle calls skip their view work and a second onDestroy do nothing.
            bannerView.setBannerAdListener(null);
            bannerView.destroy();
            bannerView = null;
        }
    }
}
