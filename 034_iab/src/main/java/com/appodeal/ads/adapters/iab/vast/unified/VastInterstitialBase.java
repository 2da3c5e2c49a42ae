/*
 * Base for non-rewarded VAST interstitial adapters. It serves as its own VastAdSource and forwards
 * load, show and destroy to a VastFullscreenController that it owns. Subclasses must supply
 * loadAd, which runs when inline vastData is blank. createAd wraps the callback in a
 * VastInterstitialPresenter, so each listener this controller creates is interstitial-specific.
 */
package com.appodeal.ads.adapters.iab.vast.unified;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.adapters.iab.utils.StringUtilsKt;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedFullscreenAdParams;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedInterstitialParams;
import com.explorestack.iab.vast.VideoType;

public abstract class VastInterstitialBase<NetworkRequestParams extends AdUnitParams>
    extends UnifiedInterstitial<NetworkRequestParams>
    implements VastAdSource<UnifiedInterstitialParams, UnifiedInterstitialCallback> {

  /**
   * Built in a field initializer with this as the source, before the subclass constructor body
   * runs; the controller only stores the reference, so this is harmless as long as its constructor
   * stays that way.
   */
  @VisibleForTesting
  public final VastFullscreenController<UnifiedInterstitialParams, UnifiedInterstitialCallback, NetworkRequestParams> fullscreenHelper =
      new VastFullscreenController<>(this);

  /**
   * Final so subclasses cannot skip clearing the controller's request.
   */
  @Override
  final public void onDestroy() {
    fullscreenHelper.onDestroy();
  }

  @Override
  public final void show(
      @NonNull Activity activity,
      @NonNull UnifiedInterstitialCallback callback
  ) {
    fullscreenHelper.show(activity, callback);
  }

  @NonNull
  @Override
  public VideoType getVideoType() {
    // Makes the controller display the request as a non-rewarded video.
    return VideoType.NonRewarded;
  }

  /**
   * Repeats the controller's own branch instead of calling fullscreenHelper.load; the same blank
   * check chooses between inline data and the subclass's loadAd.
   */
  @Override
  public final void load(
      @NonNull ContextProvider contextProvider,
      @NonNull UnifiedInterstitialParams params,
      @NonNull NetworkRequestParams request,
      @NonNull UnifiedInterstitialCallback callback
  ) {
    VastAdParams vastParams = (VastAdParams) request;
    Context applicationContext = contextProvider.getApplicationContext();
    if (StringUtilsKt.isNotNullOrBlank(vastParams.vastData)) {
      fullscreenHelper.loadAd(applicationContext, params, vastParams, callback);
    } else {
      // fullscreenHelper.adSource is this object, so this calls the subclass's loadAd with xml as
      // the url.
      fullscreenHelper.adSource.loadAd(
          applicationContext,
          params,
          vastParams,
          callback,
          vastParams.xml
      );
    }
  }

  @NonNull
  @Override
  public VastAdListener createAd(
      @NonNull UnifiedFullscreenAdParams params,
      @NonNull VastAdParams vastParams,
      @NonNull UnifiedFullscreenAdCallback callback
  ) {
    // The cast holds for calls coming from fullscreenHelper, whose callback type is
    // UnifiedInterstitialCallback; a caller passing another callback type would get
    // ClassCastException.
    return new VastInterstitialPresenter(
        (UnifiedInterstitialCallback) callback,
        vastParams
    );
  }
}
