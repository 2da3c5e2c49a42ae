/*
 * Forwards an AdLoader result for an MREC. A successful load is cast to MraidAdParams and handed,
 * with the captured params and callback, to the MREC adapter's request handler, while a failure,
 * whose reason may be null, goes directly to the callback.
 */
package com.appodeal.ads.adapters.iab.mraid.mrec;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.iab.mraid.unified.MraidAdParams;
import com.appodeal.ads.adapters.iab.unified.AdLoader;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;

public final class MrecLoadListener implements AdLoader.AdLoadListener {
    public final MrecAdapter mrec;
    public final UnifiedMrecParams params;
    public final UnifiedMrecCallback callback;

    public MrecLoadListener(MrecAdapter mrec, UnifiedMrecParams params, UnifiedMrecCallback callback) {
        this.mrec = mrec;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onAdLoaded(@NonNull Context context, @NonNull Object ad) {
        // Casting fails with ClassCastException unless the loaded object is MraidAdParams.
        mrec.requestHandler.loadAd(context, params, (MraidAdParams) ad, callback);
    }

    @Override
    public final void onAdLoadFailed(@Nullable LoadingError reason) {
        callback.onAdLoadFailed(reason);
    }
}
