/*
 * Loads a 300x250 Amazon view for Appodeal's MREC slot and hands it to the callback through
 * AmazonAdsMrecListener; onDestroy destroys and drops the view.
 */
package com.appodeal.ads.adapters.amazon.mrec;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdSize;
import com.appodeal.ads.adapters.amazon.AmazonAdsNetwork;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;

public class AmazonAdsMrec extends UnifiedMrec<AmazonAdsNetwork.RequestParams> {

    private AdLayout adView;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedMrecParams params, @NonNull AmazonAdsNetwork.RequestParams networkParams, @NonNull UnifiedMrecCallback callback) {
        Context context = contextProvider.getApplicationContext();
        // Unlike the banner, scaling is not disabled here. The size is fixed, so no height is
        // passed to the listener.
        adView = new AdLayout(context, AdSize.SIZE_300x250);
        AmazonAdsMrecListener listener = new AmazonAdsMrecListener(adView, callback);
        adView.setListener(listener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        adView.setLayoutParams(layoutParams);
        // The listener and layout params are set before loadAd, so the view is ready to hand over
        // when the load event arrives.
        adView.loadAd(networkParams.targetingOptions);
    }

    @Override
    public void onDestroy() {
        // Guarded so that destroy before load, or a second call, does nothing.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
