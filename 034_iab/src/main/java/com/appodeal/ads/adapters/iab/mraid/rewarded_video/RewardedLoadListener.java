/*
 * Completes a rewarded AdLoader request. The loaded object, cast to MraidAdParams, is loaded
 * through the rewarded adapter's fullscreen delegate together with the params and callback kept
 * from construction, and a load failure passes its reason, which may be null, to that callback
 * alone.
 */
package com.appodeal.ads.adapters.iab.mraid.rewarded_video;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.iab.mraid.unified.MraidAdParams;
import com.appodeal.ads.adapters.iab.unified.AdLoader;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;

public final class RewardedLoadListener implements AdLoader.AdLoadListener {
    public final RewardedVideoAdapter rewarded;
    public final UnifiedRewardedParams params;
    public final UnifiedRewardedCallback callback;

    public RewardedLoadListener(RewardedVideoAdapter rewarded, UnifiedRewardedParams params, UnifiedRewardedCallback callback) {
        this.rewarded = rewarded;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onAdLoaded(@NonNull Context context, @NonNull Object ad) {
        // A loaded object that is not MraidAdParams makes this cast throw ClassCastException.
        rewarded.fullscreenDelegate.loadAd(context, params, (MraidAdParams) ad, callback);
    }

    @Override
    public final void onAdLoadFailed(@Nullable LoadingError reason) {
        callback.onAdLoadFailed(reason);
    }
}
