/*
 * Loads a 300 by 250 MRAID ad from the InnerActive server in two steps. obtainMraidParams sets the
 * size and stores the speed limit from the network parameters. requestMraid then fetches markup
 * from the given url and hands parameters carrying that markup to loadMraid, or reports the
 * failure on the callback.
 */
package com.appodeal.ads.adapters.inneractive.mrec;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.inneractive.InnerActiveAdTask;
import com.appodeal.ads.adapters.inneractive.InnerActiveNetwork;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.appodeal.ads.unified.mraid.UnifiedMraidMrec;
import com.appodeal.ads.unified.mraid.UnifiedMraidNetworkParams;
import com.appodeal.ads.unified.tasks.S2SAdTask;

public class InnerActiveMrec extends UnifiedMraidMrec<InnerActiveNetwork.RequestParams> {

    /**
     * Carries the speed limit from obtainMraidParams to requestMraid, so obtainMraidParams has to
     * run first or the request is sent with null.
     */
    private Integer speedLimit;

    @Nullable
    @Override
    public UnifiedMraidNetworkParams obtainMraidParams(@NonNull Activity activity, @NonNull UnifiedMrecParams params, @NonNull InnerActiveNetwork.RequestParams networkParams, @NonNull UnifiedMrecCallback callback) {
        speedLimit = networkParams.speedLimit;
        return networkParams.toMraidNetworkParamsBuilder()
                .setWidth(300)
                .setHeight(250)
                .build();
    }

    @Override
    public void requestMraid(@NonNull final Context context, @NonNull final UnifiedMrecParams params, @NonNull final UnifiedMraidNetworkParams mraidParams, @NonNull final UnifiedMrecCallback callback, @NonNull String url) {
        InnerActiveAdTask.request(context, url, mraidParams.restrictedData, new S2SAdTask.Callback<String>() {
            @Override
            public void onSuccess(@NonNull Context context, String adm) {
                // The builder starts from mraidParams and adds only the returned markup, so the
                // size and restricted data set earlier are kept.
                loadMraid(context, params, new UnifiedMraidNetworkParams.Builder(mraidParams)
                        .setAdm(adm)
                        .build(), callback);
            }

            @Override
            public void onFail(@Nullable LoadingError error) {
                // The error may be null and is forwarded as given.
                callback.onAdLoadFailed(error);
            }
        }, speedLimit);

    }
}
