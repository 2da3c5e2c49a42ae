/*
 * Loads a MoPub view at the HEIGHT_250 size for the unified MRec API and ties a broadcast-receiver
 * subscription for it to lifecycle and show/hide events. Unlike the banner path there is no size
 * check: load always builds the view, turns off auto refresh, attaches MopubMrecListener and
 * starts one load. isBroadcastSubscribed, shared by onAppStateChanged, onShow, onHide and
 * onDestroy, keeps the view subscribed at most once until it is unsubscribed.
 */
package com.appodeal.ads.adapters.mopub.mrec;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.mopub.MopubNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.appodeal.ads.utils.app.AppState;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;

public class MopubMrec extends UnifiedMrec<MopubNetwork.RequestParams> {

    @Nullable
    private MoPubView adView;
    /**
     * Weak, so the adapter does not keep an activity alive; onShow checks for a collected activity
     * before using it.
     */
    @Nullable
    private WeakReference<Activity> activityReference;
    /**
     * True after each subscribe call and false after each unsubscribe, so no path subscribes the
     * view twice in a row.
     */
    private boolean isBroadcastSubscribed;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedMrecParams mrecParams,
                     @NonNull MopubNetwork.RequestParams mopubParams,
                     @NonNull UnifiedMrecCallback callback) {
        Activity activity = contextProvider.getResumedActivity();
        activityReference = new WeakReference<>(activity);

        adView = new MoPubView(activity);
        adView.setAdUnitId(mopubParams.mopubKey);
        adView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250);
        // Auto refresh is off, so a load happens only through the loadAd call below.
        adView.setAutorefreshEnabled(false);
        adView.setBannerAdListener(new MopubMrecListener(callback));
        // The view starts unsubscribed; a Resumed event or onShow subscribes it later.
        MopubNetwork.unsubscribeBroadcastReceiver(adView);

        if (mopubParams.mopubTargetKeywords != null) {
            adView.setKeywords(mopubParams.mopubTargetKeywords);
        }
        adView.loadAd();
    }

    @Override
    public void onAppStateChanged(@Nullable Activity activity,
                                  @NonNull AppState appState,
                                  @NonNull UnifiedMrecCallback callback,
                                  boolean isAdActivity) {
        super.onAppStateChanged(activity, appState, callback, isAdActivity);
        // Events are handled only for the app's activities, not an ad activity. The stored
        // activity is updated for a later onShow.
        if (!isAdActivity && activity != null) {
            activityReference = new WeakReference<>(activity);
            if (appState == AppState.Resumed) {
                // Subscribes only when the view exists and no subscription is recorded, so
                // repeated Resumed events are ignored.
                if (adView != null && !isBroadcastSubscribed) {
                    isBroadcastSubscribed = true;
                    MopubNetwork.subscribeBroadcastReceiverByContext(activity, adView);
                }
            } else if (appState == AppState.Paused) {
                // Clearing the flag on Paused lets the next Resumed or onShow subscribe again.
                MopubNetwork.unsubscribeBroadcastReceiver(adView);
                isBroadcastSubscribed = false;
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Relies on the activity stored by load or the latest non-ad event, and skips if it was
        // collected or already subscribed.
        if (adView != null && !isBroadcastSubscribed && activityReference != null && activityReference.get() != null) {
            isBroadcastSubscribed = true;
            MopubNetwork.subscribeBroadcastReceiverByContext(activityReference.get(), adView);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Always unsubscribes on hide and clears the flag for the next onShow.
        MopubNetwork.unsubscribeBroadcastReceiver(adView);
        isBroadcastSubscribed = false;
    }

    public void onDestroy() {
        if (adView != null) {
            MopubNetwork.unsubscribeBroadcastReceiver(adView);
            isBroadcastSubscribed = false;
            // Detaches the listener before destroy; the null reference then makes later lifecycle
            // calls skip their view work and a repeated onDestroy do nothing.
            adView.setBannerAdListener(null);
            adView.destroy();
            adView = null;
        }
    }
}
