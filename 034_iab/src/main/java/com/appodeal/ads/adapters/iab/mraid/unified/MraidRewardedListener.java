/*
 * Full-screen MRAID listener for rewarded ads that, on close, reports the ad as finished before
 * running the base close handling.
 */
package com.appodeal.ads.adapters.iab.mraid.unified;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.explorestack.iab.mraid.MraidInterstitial;

public final class MraidRewardedListener extends MraidFullscreenListener<UnifiedRewardedCallback> {

    public MraidRewardedListener(@NonNull Context context, @NonNull UnifiedRewardedCallback callback, @NonNull MraidAdParams adParams) {
        super(context, callback, adParams);
    }

    @Override
    public final void onClose(@NonNull MraidInterstitial mraidInterstitial) {
        // Firing onAdFinished first means completion is reported before anything the base onClose
        // reports.
        callback.onAdFinished();
        super.onClose(mraidInterstitial);
    }
}
