/*
 * Loads an AppLovin MREC ad through the unified MREC interface. load converts the fixed MREC size
 * from density-independent units to pixels and builds an AppLovinAdView with that layout. It
 * attaches one listener for load and click events and then requests an ad. When an ad arrives, the
 * nested listener passes the prepared view to the callback. onDestroy destroys the view and clears
 * it, because automatic destruction is turned off.
 */
package com.appodeal.ads.adapters.applovin.mrec;

import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.appodeal.ads.adapters.applovin.ApplovinNetwork;
import com.appodeal.ads.adapters.applovin.ApplovinUnifiedListener;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;

public class ApplovinMrec extends UnifiedMrec<ApplovinNetwork.RequestParams> {

    private AppLovinAdView mrecView;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedMrecParams serverParameters,
                     @NonNull ApplovinNetwork.RequestParams requestParams,
                     @NonNull UnifiedMrecCallback callback) {
        // Each side is multiplied by the screen density and rounded; for example, a 300×250 size
        // at density 2.0 gives 600×500 pixels. The layout is centered horizontally in a
        // FrameLayout parent.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(Math.round(AppLovinAdSize.MREC.getWidth() * UnifiedAdUtils.getScreenDensity(contextProvider.getApplicationContext())),
                Math.round(AppLovinAdSize.MREC.getHeight() * UnifiedAdUtils.getScreenDensity(contextProvider.getApplicationContext())), Gravity.CENTER_HORIZONTAL);

        mrecView = new AppLovinAdView(requestParams.sdk, AppLovinAdSize.MREC, requestParams.zoneId, contextProvider.getApplicationContext());
        ApplovinMrecListener listener = new ApplovinMrecListener(callback, mrecView);
        // The layout params are set before loading, so the view already has its pixel size when
        // the callback receives it.
        mrecView.setLayoutParams(layoutParams);
        mrecView.setAdLoadListener(listener);
        mrecView.setAdClickListener(listener);
        // With auto-destroy off, the view survives until onDestroy destroys it explicitly.
        mrecView.setAutoDestroy(false);
        mrecView.loadNextAd();
    }

    @Override
    public void onDestroy() {
        // The null check makes onDestroy harmless before load or when it is called a second time.
        if (mrecView != null) {
            mrecView.destroy();
            mrecView = null;
        }
    }

    @VisibleForTesting
    static final class ApplovinMrecListener extends ApplovinUnifiedListener<UnifiedMrecCallback> {

        private final AppLovinAdView mrecView;

        ApplovinMrecListener(UnifiedMrecCallback callback, AppLovinAdView mrecView) {
            super(callback);
            this.mrecView = mrecView;
        }

        @Override
        public void adReceived(AppLovinAd ad) {
            // Only the view is reported; unlike the banner, no width or height goes to the
            // callback.
            callback.onAdLoaded(mrecView);
        }
    }
}
