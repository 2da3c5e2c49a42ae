/*
 * Bridges an AdLoader result into the interstitial VAST flow. On success the loaded object, which
 * must be a VastAdParams or the cast throws ClassCastException, is handed with the stored params
 * and callback to the adapter's fullscreenHelper. On failure the error, possibly null, goes
 * straight to the interstitial callback. The three fields are fixed at construction, so one
 * instance serves one load request.
 */
package com.appodeal.ads.adapters.iab.vast.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.adapters.iab.unified.AdLoader;
import com.appodeal.ads.adapters.iab.vast.unified.VastAdParams;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;

public final class VastInterstitialLoadCallback implements AdLoader.AdLoadListener {

  public final UnifiedInterstitialParams params;
  public final UnifiedInterstitialCallback callback;
  public final VastInterstitialAdapter ad;

  public VastInterstitialLoadCallback(
      VastInterstitialAdapter ad,
      UnifiedInterstitialParams params,
      UnifiedInterstitialCallback callback
  ) {
    this.ad = ad;
    this.params = params;
    this.callback = callback;
  }

  @Override
  public void onAdLoaded(@NonNull Context applicationContext, @NonNull Object ad) {
    // The parameter named ad shadows the field: this.ad is the adapter, while ad is the loaded
    // payload being cast.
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
