/*
 * Loads and shows a full-screen InMobi interstitial and maps its events onto the Appodeal unified
 * interstitial callback. load creates the InMobiInterstitial with a Listener bound to the
 * load-time callback, applies the shared extras and starts the request. show later presents the ad
 * only when the SDK reports it ready. Shown, failed, clicked and closed events all reach the
 * callback given to load. The callback given to show is used only when the ad cannot be presented.
 */
package com.appodeal.ads.adapters.inmobi.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.inmobi.InmobiNetwork;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class Inmobi extends UnifiedInterstitial<InmobiNetwork.RequestParams> {

    @VisibleForTesting
    InMobiInterstitial inMobiInterstitial;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedInterstitialParams unifiedInterstitialParams,
                     @NonNull InmobiNetwork.RequestParams contentRequestParams,
                     @NonNull UnifiedInterstitialCallback unifiedInterstitialCallback) throws Exception {
        // The listener is fixed in the constructor, so events after show also go to this load-time
        // callback.
        inMobiInterstitial = new InMobiInterstitial(activity, contentRequestParams.placement, new Listener(unifiedInterstitialCallback));
        inMobiInterstitial.setExtras(InmobiNetwork.RequestParams.extras);
        inMobiInterstitial.load();
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedInterstitialCallback unifiedInterstitialCallback) {
        // Showing needs a prior load and isReady to be true; if show comes before load, or before
        // the SDK finishes, onAdShowFailed is sent instead.
        if (inMobiInterstitial != null && inMobiInterstitial.isReady()) {
            inMobiInterstitial.show();
        } else {
            unifiedInterstitialCallback.onAdShowFailed();
        }
    }

    /**
     * This only clears the stored reference, so a later show reports onAdShowFailed until load
     * runs again.
     */
    public void onDestroy() {
        if (inMobiInterstitial != null) {
            inMobiInterstitial = null;
        }
    }

    @VisibleForTesting
    static final class Listener extends InterstitialAdEventListener {
        private final UnifiedInterstitialCallback callback;

        Listener(@NonNull UnifiedInterstitialCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            callback.onAdLoaded();
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            // The status is logged when present, and the failure is always reported as NoFill.
            if (inMobiAdRequestStatus != null) {
                callback.printError(inMobiAdRequestStatus.getMessage(), inMobiAdRequestStatus.getStatusCode());
            }
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        /**
         * Displayed, display-failed and dismissed map one to one onto onAdShown, onAdShowFailed
         * and onAdClosed.
         */
        public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            callback.onAdShown();
        }

        public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
            callback.onAdShowFailed();
        }

        @Override
        public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            callback.onAdClicked();
        }

        public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
            callback.onAdClosed();
        }
    }
}
