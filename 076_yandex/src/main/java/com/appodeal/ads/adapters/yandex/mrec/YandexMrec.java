/*
 * Adapts a Yandex AdView to the unified MREC contract. load creates a view for the request key,
 * fixes its size at 300x250, turns off auto refresh and attaches a listener that holds that same
 * view. When loading succeeds, the listener hands the view itself to the unified callback as the
 * ad. onDestroy releases the view and clears the field.
 */
package com.appodeal.ads.adapters.yandex.mrec;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.yandex.YandexNetwork;
import com.appodeal.ads.adapters.yandex.YandexUnifiedViewListener;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;

public class YandexMrec extends UnifiedMrec<YandexNetwork.RequestParams> {

    @Nullable
    private AdView mrecView;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedMrecParams unifiedMrecParams,
                     @NonNull YandexNetwork.RequestParams requestParams,
                     @NonNull UnifiedMrecCallback unifiedMrecCallback) throws Exception {
        mrecView = new AdView(activity);
        mrecView.setBlockId(requestParams.yandexKey);
        mrecView.setAdSize(AdSize.BANNER_300x250);
        mrecView.setAdEventListener(new YandexMrecListener(unifiedMrecCallback, mrecView));
        // Auto refresh is switched off before loadAd, so the view loads only when load is called.
        mrecView.setAutoRefreshEnabled(false);
        mrecView.loadAd(requestParams.adRequest);
    }

    public void onDestroy() {
        if (mrecView != null) {
            mrecView.destroy();
            mrecView = null;
        }
    }

    @VisibleForTesting
    static final class YandexMrecListener extends YandexUnifiedViewListener<UnifiedMrecCallback> {

        /**
         * Kept so onAdLoaded passes the exact view that was loaded, even if the outer field has
         * since been cleared or replaced.
         */
        private final AdView mrecView;

        YandexMrecListener(UnifiedMrecCallback unifiedCallback, AdView mrecView) {
            super(unifiedCallback);
            this.mrecView = mrecView;
        }

        /**
         * Replaces the shared view listener's load event so that the loaded view goes to the
         * callback as the ad content.
         */
        public void onAdLoaded() {
            callback.onAdLoaded(mrecView);
        }
    }
}
