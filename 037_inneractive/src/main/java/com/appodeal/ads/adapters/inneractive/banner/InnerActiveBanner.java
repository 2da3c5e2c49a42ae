/*
 * Loads an MRAID banner whose markup comes from an InnerActiveAdTask request. obtainMraidParams
 * stores the network's speed limit in a field and builds MRAID params with the configured size.
 * requestMraid checks that size against the slot, fetches markup with the stored limit, and passes
 * it to loadMraid. requestMraid relies on obtainMraidParams having run on the same instance; if it
 * has not, speedLimit stays null and the task skips its speed check.
 */
package com.appodeal.ads.adapters.inneractive.banner;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.inneractive.InnerActiveAdTask;
import com.appodeal.ads.adapters.inneractive.InnerActiveNetwork;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.appodeal.ads.unified.mraid.UnifiedMraidBanner;
import com.appodeal.ads.unified.mraid.UnifiedMraidNetworkParams;
import com.appodeal.ads.unified.tasks.S2SAdTask;

public class InnerActiveBanner extends UnifiedMraidBanner<InnerActiveNetwork.RequestParams> {
    private Integer speedLimit;

    @Nullable
    @Override
    public UnifiedMraidNetworkParams obtainMraidParams(@NonNull Activity activity,
                                                       @NonNull UnifiedBannerParams params,
                                                       @NonNull InnerActiveNetwork.RequestParams networkParams,
                                                       @NonNull UnifiedBannerCallback callback) {
        speedLimit = networkParams.speedLimit;
        // Without width and height in the config, the banner is treated as 320 by 50.
        int width = networkParams.jsonData.optInt("width", 320);
        int height = networkParams.jsonData.optInt("height", 50);
        return networkParams.toMraidNetworkParamsBuilder()
                .setWidth(width)
                .setHeight(height)
                .build();
    }

    @Override
    public void requestMraid(@NonNull Context context,
                             @NonNull UnifiedBannerParams params,
                             @NonNull UnifiedMraidNetworkParams mraidParams,
                             @NonNull UnifiedBannerCallback callback, @NonNull String url) {
        // A width of 728 on a slot whose maximum width is 320 fails with IncorrectAdunit before
        // any network request is made.
        if (mraidParams.width > params.getMaxWidth(context) || mraidParams.height > params.getMaxHeight(context)) {
            callback.onAdLoadFailed(LoadingError.IncorrectAdunit);
            return;
        }

        S2SAdTask.Callback<String> requestCallback = new S2SAdTask.Callback<String>() {
            @Override
            public void onSuccess(@NonNull Context context, String s) {
                // The copy builder keeps the existing size and URLs and adds the fetched body as
                // the ad markup.
                InnerActiveBanner.this.loadMraid(context, params, new UnifiedMraidNetworkParams.Builder(mraidParams)
                        .setAdm(s)
                        .build(), callback);
            }

            @Override
            public void onFail(@Nullable LoadingError loadingError) {
                // The task's error is forwarded as-is and may be null.
                callback.onAdLoadFailed(loadingError);
            }
        };

        InnerActiveAdTask.request(context, url, mraidParams.restrictedData, requestCallback, speedLimit);
    }
}
