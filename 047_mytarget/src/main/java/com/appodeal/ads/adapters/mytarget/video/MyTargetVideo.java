package com.appodeal.ads.adapters.mytarget.video;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.mytarget.MyTargetNetwork;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.my.target.ads.InterstitialAd;

public class MyTargetVideo extends UnifiedVideo<MyTargetNetwork.RequestParams> {

    private InterstitialAd videoAd;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedVideoParams unifiedVideoParams,
                     @NonNull MyTargetNetwork.RequestParams params,
                     @NonNull UnifiedVideoCallback callback) throws Exception {
        videoAd = new InterstitialAd(params.myTargetSlot, activity);
        // Targeting goes into custom params before load() so the request can include it.
        params.applyTargeting(videoAd.getCustomParams());
        videoAd.setListener(new MyTargetVideoListener(callback));
        videoAd.load();
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedVideoCallback callback) {
        // Null before any load() and after onDestroy(); the callback then gets a show failure.
        if (videoAd != null) {
            videoAd.show();
        } else {
            callback.onAdShowFailed();
        }
    }

    public void onDestroy() {
        if (videoAd != null) {
            videoAd.destroy();
            // Cleared so a later show() reports failure rather than using a destroyed ad.
            videoAd = null;
        }
    }
}
