/*
 * Loads and shows a myTarget interstitial ad as the unified video ad. load builds it from the slot
 * id and custom parameters, attaches a listener that forwards events to the load callback, and
 * starts loading. show and onDestroy act on that stored ad.
 */
package com.appodeal.ads.adapters.mytarget.video;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.mytarget.MyTargetAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.my.target.ads.InterstitialAd;

public class MyTargetVideo extends UnifiedVideo<MyTargetAdUnitParams> {

    private InterstitialAd videoAd;

    @Override
    public void load(@NonNull ContextProvider contextProvider,
                     @NonNull UnifiedVideoParams unifiedVideoParams,
                     @NonNull MyTargetAdUnitParams params,
                     @NonNull UnifiedVideoCallback callback) {
        videoAd = new InterstitialAd(params.getSlotId(), contextProvider.getApplicationContext());
        params.applyCustomParams(videoAd.getCustomParams());
        videoAd.setListener(new MyTargetVideoListener(callback));
        videoAd.load();
    }

    /**
     * Display events go through the listener bound at load time; this method's callback is used
     * only when no ad exists.
     */
    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedVideoCallback callback) {
        if (videoAd != null) {
            videoAd.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    public void onDestroy() {
        if (videoAd != null) {
            videoAd.destroy();
            // Cleared so that a show after destroy reports a failure instead of touching the
            // destroyed ad.
            videoAd = null;
        }
    }
}
