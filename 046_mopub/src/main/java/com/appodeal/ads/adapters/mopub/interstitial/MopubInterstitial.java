/*
 * Loads and shows a MoPub interstitial through the unified interstitial API. load creates the ad
 * for the resumed activity with a MopubFullscreenListener; show may first display a consent dialog
 * and calls showAd once it closes. showAd sets canSubscribe before showing, and the next app-state
 * event for an ad activity uses that flag to subscribe the broadcast receiver once against that
 * activity. onDestroy releases the ad.
 */
package com.appodeal.ads.adapters.mopub.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.mopub.MopubFullscreenListener;
import com.appodeal.ads.adapters.mopub.MopubNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.appodeal.ads.utils.app.AppState;
import com.mopub.mobileads.MoPubInterstitial;

public class MopubInterstitial extends UnifiedInterstitial<MopubNetwork.RequestParams> {

    /**
     * Created by load and set to null by onDestroy; showAd treats null like an ad that is not
     * ready.
     */
    private MoPubInterstitial moPubInterstitial;
    /**
     * Set only by a successful showAd and cleared by the first ad-activity event that subscribes,
     * so each show leads to at most one subscription.
     */
    private boolean canSubscribe = false;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedInterstitialParams interstitialParams,
                     @NonNull MopubNetwork.RequestParams mopubParams,
                     @NonNull UnifiedInterstitialCallback callback) {
        Activity activity = contextProvider.getResumedActivity();
        moPubInterstitial = new MoPubInterstitial(activity, mopubParams.mopubKey);
        moPubInterstitial.setInterstitialAdListener(new MopubFullscreenListener(callback, false));
        // Unsubscribed at load; subscription waits until the ad activity appears after show.
        MopubNetwork.unsubscribeBroadcastReceiver(moPubInterstitial);

        if (mopubParams.mopubTargetKeywords != null) {
            moPubInterstitial.setKeywords(mopubParams.mopubTargetKeywords);
        }
        moPubInterstitial.load();
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback callback) {
        // When consent must be asked, showing waits until the dialog closes, so showAd runs from
        // the listener instead of now.
        if (MopubNetwork.shouldShowConsentDialog()) {
            MopubNetwork.showConsentDialog(activity, new MopubNetwork.ConsentListener() {
                @Override
                public void onConsentDialogClosed() {
                    MopubInterstitial.this.showAd(callback);
                }
            });
        } else {
            showAd(callback);
        }
    }

    private void showAd(@NonNull UnifiedInterstitialCallback callback) {
        // A null or not ready ad reports a show failure; canSubscribe is set before show() so the
        // ad activity's first state event can subscribe.
        if (moPubInterstitial != null && moPubInterstitial.isReady()) {
            canSubscribe = true;
            moPubInterstitial.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    @Override
    public void onAppStateChanged(@Nullable Activity activity,
                                  @NonNull AppState appState,
                                  @NonNull UnifiedInterstitialCallback callback,
                                  boolean isAdActivity) {
        super.onAppStateChanged(activity, appState, callback, isAdActivity);
        // Needs an ad activity and a pending show. canSubscribe is cleared first so later
        // events do not subscribe again.
        if (isAdActivity && activity != null && moPubInterstitial != null && canSubscribe) {
            canSubscribe = false;
            MopubNetwork.subscribeBroadcastReceiverByContext(activity, moPubInterstitial);
        }
    }

    public void onDestroy() {
        if (moPubInterstitial != null) {
            // Unsubscribes and detaches the listener before destroy, then drops the reference so a
            // later showAd reports failure and a second onDestroy does nothing.
            MopubNetwork.unsubscribeBroadcastReceiver(moPubInterstitial);
            moPubInterstitial.setInterstitialAdListener(null);
            moPubInterstitial.destroy();
            moPubInterstitial = null;
        }
    }
}
