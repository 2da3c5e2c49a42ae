/*
 * Loads an interstitial ad from the InnerActive server as MRAID markup in two steps.
 * obtainMraidParams sets a 320 by 480 size and stores the speed limit from the network parameters.
 * requestMraid then fetches markup from the given url and passes parameters carrying that markup
 * to loadMraid, or reports the failure on the callback.
 */
package com.appodeal.ads.adapters.inneractive.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.inneractive.InnerActiveAdTask;
import com.appodeal.ads.adapters.inneractive.InnerActiveNetwork;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.appodeal.ads.unified.mraid.UnifiedMraidInterstitial;
import com.appodeal.ads.unified.mraid.UnifiedMraidNetworkParams;
import com.appodeal.ads.unified.tasks.S2SAdTask;

public class InnerActiveInterstitial extends UnifiedMraidInterstitial<InnerActiveNetwork.RequestParams> {

    /**
     * Carries the speed limit from obtainMraidParams to requestMraid, so obtainMraidParams has to
     * run first or the request is sent with null.
     */
    private Integer speedLimit;

    @Nullable
    @Override
    public UnifiedMraidNetworkParams obtainMraidParams(@NonNull Activity activity, @NonNull UnifiedInterstitialParams params, @NonNull InnerActiveNetwork.RequestParams networkParams, @NonNull UnifiedInterstitialCallback callback) {
        speedLimit = networkParams.speedLimit;
        return networkParams.toMraidNetworkParamsBuilder()
                .setWidth(320)
                .setHeight(480)
                .build();
    }

    @Override
    public void requestMraid(@NonNull final Context context, @NonNull final UnifiedInterstitialParams params, @NonNull final UnifiedMraidNetworkParams mraidParams, @NonNull final UnifiedInterstitialCallback callback, @NonNull String url) {
        InnerActiveAdTask.request(context, url, mraidParams.restrictedData, new S2SAdTask.Callback<String>() {
            @Override
            public void onSuccess(@NonNull Context context, String adm) {
                // The builder starts from mraidParams and adds only the returned markup, so the
                // size and restricted data stay as obtainMraidParams set them.
                loadMraid(context, params, new UnifiedMraidNetworkParams.Builder(mraidParams)
                        .setAdm(adm)
                        .build(), callback);
            }

            @Override
            public void onFail(@Nullable LoadingError error) {
                // The error may be null and is passed on unchanged.
                callback.onAdLoadFailed(error);
            }
        }, speedLimit);
    }
}
