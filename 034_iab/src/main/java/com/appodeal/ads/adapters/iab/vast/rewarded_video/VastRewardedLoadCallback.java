/*
 * Passes an AdLoader outcome into the rewarded VAST flow. A successful result is cast to
 * VastAdParams, where any other type throws ClassCastException, and is handed with the stored
 * params and callback to the adapter's fullscreenHelper. A failure forwards its possibly null
 * LoadingError unchanged to the rewarded callback. The fields are set once in the constructor,
 * tying each instance to one request.
 */
package com.appodeal.ads.adapters.iab.vast.rewarded_video;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.iab.unified.AdLoader;
import com.appodeal.ads.adapters.iab.vast.unified.VastAdParams;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;

public final class VastRewardedLoadCallback implements AdLoader.AdLoadListener {

  public final UnifiedRewardedParams params;
  public final UnifiedRewardedCallback callback;
  public final VastRewardedVideoAdapter ad;

  public VastRewardedLoadCallback(
      VastRewardedVideoAdapter ad,
      UnifiedRewardedParams params,
      UnifiedRewardedCallback callback
  ) {
    this.ad = ad;
    this.params = params;
    this.callback = callback;
  }

  @Override
  public void onAdLoaded(@NonNull Context applicationContext, @NonNull Object ad) {
    // this.ad refers to the adapter field, while the bare ad is the loaded object shadowing it.
    this.ad.fullscreenHelper.loadAd(
        applicationContext,
        params,
        (VastAdParams) ad,
        callback
    );
  }

  @Override
  public void onAdLoadFailed(@Nullable LoadingError loadingError) {
    callback.onAdLoadFailed(loadingError);
  }
}
