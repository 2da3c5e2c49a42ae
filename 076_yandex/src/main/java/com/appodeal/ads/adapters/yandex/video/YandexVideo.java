/*
 * Serves the unified video slot with a Yandex InterstitialAd, using the same load, show and
 * destroy sequence as the interstitial adapter. load configures a new ad with the request key and
 * a fullscreen listener over the video callback. show plays the ad only once it is loaded, and
 * onDestroy frees it.
 */
package com.appodeal.ads.adapters.yandex.video;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.yandex.YandexNetwork;
import com.appodeal.ads.adapters.yandex.YandexUnifiedFullscreenListener;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.appodeal.ads.unified.UnifiedVideoParams;
import com.yandex.mobile.ads.InterstitialAd;

public class YandexVideo extends UnifiedVideo<YandexNetwork.RequestParams> {

    @Nullable
    private InterstitialAd videoAd;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedVideoParams unifiedVideoParams,
                     @NonNull YandexNetwork.RequestParams requestParams,
                     @NonNull UnifiedVideoCallback unifiedVideoCallback) throws Exception {
        videoAd = new InterstitialAd(activity);
        videoAd.setBlockId(requestParams.yandexKey);
        videoAd.setInterstitialEventListener(new YandexUnifiedFullscreenListener<>(unifiedVideoCallback));
        videoAd.loadAd(requestParams.adRequest);
    }

    @Override
    public void show(@NonNull Activity activity, @NonNull UnifiedVideoCallback unifiedVideoCallback) {
        // An ad that is absent, destroyed or not yet loaded is reported through onAdShowFailed
        // rather than shown.
        if (videoAd != null && videoAd.isLoaded()) {
            videoAd.show();
        } else {
            unifiedVideoCallback.onAdShowFailed();
        }
    }

    public void onDestroy() {
        if (videoAd != null) {
            videoAd.destroy();
            // Nulling the field keeps a second onDestroy harmless and makes later show calls fail
            // through the callback.
            videoAd = null;
        }
    }
}
