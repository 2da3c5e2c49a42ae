/*
 * Base for rewarded VAST adapters, mirroring the interstitial base with rewarded types. The object
 * is its own VastAdSource, so the controller it owns calls back into the subclass's loadAd when
 * vastData is blank, and into createAd for a VastRewardedPresenter. Load, show, destroy and show
 * preparation are all routed through that controller. Because the controller's loadAd receives
 * UnifiedRewardedParams, its maximum-duration branch always applies here.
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
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.explorestack.iab.vast.VideoType;

public abstract class VastRewardedBase<NetworkRequestParams extends AdUnitParams>
    extends UnifiedRewarded<NetworkRequestParams>
    implements VastAdSource<UnifiedRewardedParams, UnifiedRewardedCallback> {

  /**
   * Initialized with this as source before the subclass constructor body runs; the controller only
   * keeps the reference at that point.
   */
  @VisibleForTesting
  public final VastFullscreenController<UnifiedRewardedParams, UnifiedRewardedCallback, NetworkRequestParams> fullscreenHelper =
      new VastFullscreenController<>(this);

  @Override
  final public void onDestroy() {
    fullscreenHelper.onDestroy();
  }

  @Override
  public final void onPrepareToShow(
      @NonNull Activity activity,
      @NonNull UnifiedRewardedParams params
  ) {
    super.onPrepareToShow(activity, params);
    // The superclass hook runs first, then the same call is forwarded to the controller.
    fullscreenHelper.onPrepareToShow(activity, params);
  }

  @Override
  public final void show(
      @NonNull Activity activity,
      @NonNull UnifiedRewardedCallback callback
  ) {
    fullscreenHelper.show(activity, callback);
  }

  @NonNull
  @Override
  public VideoType getVideoType() {
    // Makes the controller display the request as a rewarded video.
    return VideoType.Rewarded;
  }

  @Override
  public final void load(
      @NonNull ContextProvider contextProvider,
      @NonNull UnifiedRewardedParams params,
      @NonNull NetworkRequestParams request,
      @NonNull UnifiedRewardedCallback callback
  ) {
    VastAdParams vastParams = (VastAdParams) request;
    Context applicationContext = contextProvider.getApplicationContext();
    if (StringUtilsKt.isNotNullOrBlank(vastParams.vastData)) {
      fullscreenHelper.loadAd(applicationContext, params, vastParams, callback);
    } else {
      // adSource is this object, so the call reaches the subclass's loadAd, passing xml as the
      // url.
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
    // The cast is valid for calls from fullscreenHelper, whose callback type is
    // UnifiedRewardedCallback; other callback types would throw ClassCastException.
    return new VastRewardedPresenter(
        (UnifiedRewardedCallback) callback,
        vastParams
    );
  }
}
