/*
 * Adapts an InMobi interstitial ad to the unified video ad interface. load creates the ad from the
 * configured placement and the shared extras, then starts the request. The nested Listener relays
 * InMobi events to the video callback captured at load time. show needs a ready ad from an earlier
 * load, and onDestroy clears that reference. The listener has no reward handler, so onAdFinished
 * is never called from this class, and dismissal arrives only as onAdClosed.
 */
package com.appodeal.ads.adapters.inmobi.video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.inmobi.InmobiNetwork;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class Inmobi extends UnifiedVideo<InmobiNetwork.RequestParams> {

    /**
     * Holds the ad from the latest load. It is null before any load and after onDestroy, and then
     * show fails at once.
     */
    @VisibleForTesting
    InMobiInterstitial inMobiInterstitial;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedVideoParams videoParams,
                     @NonNull InmobiNetwork.RequestParams serviceParams,
                     @NonNull UnifiedVideoCallback callback) throws Exception {
        // A fresh ad and listener are built on every load, tying later events to this call's
        // callback.
        inMobiInterstitial = new InMobiInterstitial(activity, serviceParams.placement, new Listener(callback));
        inMobiInterstitial.setExtras(InmobiNetwork.RequestParams.extras);
        inMobiInterstitial.load();
    }

    @Override
    public void show(@NonNull Activity activity,
                     @NonNull UnifiedVideoCallback callback) {
        // Shows only an ad that exists and reports itself ready. Any other case calls
        // onAdShowFailed instead of showing.
        if (inMobiInterstitial != null && inMobiInterstitial.isReady()) {
            inMobiInterstitial.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    public void onDestroy() {
        if (inMobiInterstitial != null) {
            inMobiInterstitial = null;
        }
    }

    @VisibleForTesting
    static final class Listener extends InterstitialAdEventListener {

        private final UnifiedVideoCallback callback;

        Listener(@NonNull UnifiedVideoCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiInterstitial ad, @NonNull AdMetaInfo info) {
            callback.onAdLoaded();
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiInterstitial ad, @NonNull InMobiAdRequestStatus status) {
            if (status != null) {
                callback.printError(status.getMessage(), status.getStatusCode());
            }
            // Every failure maps to NoFill. The status details go only to printError, and only
            // when a status is present.
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        public void onAdDisplayed(@NonNull InMobiInterstitial ad, @NonNull AdMetaInfo info) {
            callback.onAdShown();
        }

        public void onAdDisplayFailed(@NonNull InMobiInterstitial ad) {
            callback.onAdShowFailed();
        }

        @Override
        public void onAdClicked(@NonNull InMobiInterstitial ad, Map<Object, Object> params) {
            callback.onAdClicked();
        }

        public void onAdDismissed(@NonNull InMobiInterstitial ad) {
            callback.onAdClosed();
        }
    }
}
