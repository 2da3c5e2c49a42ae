/*
 * Loads a medium-rectangle ad view of the SDK's 250-height size and hands it to the framework
 * callback once loaded. load creates the view and attaches a listener that reports success with
 * the view, failures with the mapped error, and clicks; impressions are not forwarded. onDestroy
 * releases the view and clears the field.
 */
package com.appodeal.ads.adapters.meta.mrec;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.meta.MetaAdUnitParams;
import com.appodeal.ads.adapters.meta.MetaNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public final class MetaMrec extends UnifiedMrec<MetaAdUnitParams> {

    public AdView adView;

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedMrecParams unifiedAdParams,
                     @NonNull MetaAdUnitParams networkAdapter,
                     @NonNull UnifiedMrecCallback unifiedCallback) {
        // The size is fixed here; unlike the banner, the params don't choose between sizes.
        adView = new AdView(contextProvider.getApplicationContext(), networkAdapter.placementId, AdSize.RECTANGLE_HEIGHT_250);
        MrecAdListener listener = new MrecAdListener(unifiedCallback);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
    }

    /**
     * Non-static so onAdLoaded can hand back the enclosing adView rather than the Ad argument.
     */
    public final class MrecAdListener implements AdListener {
        private final UnifiedMrecCallback callback;

        public MrecAdListener(@NonNull UnifiedMrecCallback callback) {
            this.callback = callback;
        }

        /**
         * Destroys the failed ad, logs the message and code only when an error object exists, then
         * always reports a load failure with the mapped error.
         */
        @Override
        public void onError(Ad ad, AdError error) {
            if (ad != null) {
                ad.destroy();
            }
            if (error != null) {
                callback.printError(error.getErrorMessage(), error.getErrorCode());
            }
            callback.onAdLoadFailed(MetaNetwork.mapError(error));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            callback.onAdLoaded(adView);
        }

        @Override
        public void onAdClicked(Ad ad) {
            callback.onAdClicked();
        }

        /**
         * Impressions are not forwarded to the mrec callback.
         */
        @Override
        public void onLoggingImpression(Ad ad) {

        }
    }
}
