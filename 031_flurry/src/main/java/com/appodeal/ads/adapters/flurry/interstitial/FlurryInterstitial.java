/*
 * Wraps a Flurry full-screen ad for the mediation layer's interstitial contract. load creates the
 * ad against the currently resumed activity, attaches a listener that relays Flurry events to the
 * callback, and starts the fetch. show displays the ad only once Flurry reports it ready. Before
 * the first show, app-state changes may expire the ad, judged against the activity used for
 * loading, and onDestroy releases the Flurry object so a later show reports a failed show.
 */
package com.appodeal.ads.adapters.flurry.interstitial;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.adapters.flurry.FlurryNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.appodeal.ads.utils.app.AppState;
import com.flurry.android.ads.FlurryAdInterstitial;

import java.lang.ref.WeakReference;

public class FlurryInterstitial extends UnifiedInterstitial<FlurryNetwork.RequestParams> {
    /**
     * Null until load runs and again after onDestroy; show checks for null so a call in either
     * state reports a failed show rather than throwing.
     */
    private FlurryAdInterstitial interstitialAd;
    /**
     * Held weakly so the adapter does not keep the loading activity alive; it is only read by the
     * expiry check in onAppStateChanged.
     */
    private WeakReference<Activity> weakActivity;

    /**
     * Set when displayAd is called and never reset, so from then on app-state changes no longer
     * expire the ad.
     */
    private boolean isShown = false;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedInterstitialParams unifiedInterstitialParams,
                     @NonNull FlurryNetwork.RequestParams requestParams,
                     @NonNull UnifiedInterstitialCallback unifiedInterstitialCallback) {
        Activity activity = contextProvider.getResumedActivity();
        weakActivity = new WeakReference<>(activity);
        interstitialAd = new FlurryAdInterstitial(activity, requestParams.adSpaceName);
        interstitialAd.setTargeting(requestParams.adTargeting);
        interstitialAd.setListener(new FlurryInterstitialListener(unifiedInterstitialCallback));
        interstitialAd.fetchAd();
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback unifiedInterstitialCallback) {
        if (interstitialAd != null && interstitialAd.isReady()) {
            isShown = true;
            interstitialAd.displayAd();
        } else {
            unifiedInterstitialCallback.onAdShowFailed();
        }
    }

    @Override
    public void onAppStateChanged(@Nullable Activity activity, @NonNull AppState appState, @NonNull UnifiedInterstitialCallback callback, boolean isAdActivity) {
        super.onAppStateChanged(activity, appState, callback, isAdActivity);
        // Runs after the base handling; expiry is reported only while the ad has not been
        // displayed, with the decision left to FlurryNetwork using the loading activity, the
        // current one, the state and the ad-activity flag.
        if (!isShown && FlurryNetwork.shouldExpireOnAppStateChange(weakActivity, activity, appState, isAdActivity)) {
            callback.onAdExpired();
        }
    }

    @Override
    public void onDestroy() {
        weakActivity = null;
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
