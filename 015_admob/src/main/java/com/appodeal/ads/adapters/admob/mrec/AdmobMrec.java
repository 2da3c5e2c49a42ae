/*
 * Loads a medium-rectangle banner through the Google Mobile Ads AdView and relays the view's
 * listener events to the unified MREC callback. load builds a new AdView, sets its unit id from
 * the request params, fixes its size, attaches the listener and then starts the request. The view
 * is kept in a field so that onDestroy can later detach the listener and release it.
 */
package com.appodeal.ads.adapters.admob.mrec;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.admob.AdmobNetwork;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobMrec extends UnifiedMrec<AdmobNetwork.RequestParams> {

    @Nullable
    private AdView adView;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedMrecParams mrecParams,
                     @NonNull AdmobNetwork.RequestParams adParams,
                     @NonNull UnifiedMrecCallback callback) throws Exception {
        adView = new AdView(activity);
        adView.setAdUnitId(adParams.key);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // The listener is attached before loadAd so that no event is missed, and it keeps the same
        // view so it can pass it to the callback on success.
        adView.setAdListener(new AdmobMrecListener(callback, adView));
        adView.loadAd(adParams.request);
    }

    public void onDestroy() {
        if (adView != null) {
            // Clearing the listener first stops late events from reaching the callback; nulling
            // the field makes a second onDestroy call do nothing.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }

    @VisibleForTesting
    static final class AdmobMrecListener extends AdListener {

        @NonNull
        private UnifiedMrecCallback callback;

        @NonNull
        private AdView adView;

        AdmobMrecListener(@NonNull UnifiedMrecCallback callback, @NonNull AdView adView) {
            this.callback = callback;
            this.adView = adView;
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            callback.onAdLoaded(adView);
        }

        @Override
        public void onAdFailedToLoad(int error) {
            super.onAdFailedToLoad(error);
            // The raw error code is logged, then translated by AdmobNetwork.mapError before it is
            // reported as a load failure.
            callback.printError(null, error);
            callback.onAdLoadFailed(AdmobNetwork.mapError(error));
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            // Leaving the application is reported as a click.
            callback.onAdClicked();
        }
    }
}
