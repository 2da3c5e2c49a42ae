/*
 * Drives one VAST fullscreen ad through load and show, leaving type-specific work to a
 * VastAdSource. Loading either builds a VastRequest from inline vastData or, when that is blank,
 * hands the whole job to the source's loadAd with xml as the url. loadAd stores the listener and
 * the request in fields that show reads later, so show can display only after loadAd has run and
 * the request's checkFile returns true. onDestroy clears the request, after which show reports a
 * show error.
 */
package com.appodeal.ads.adapters.iab.vast.unified;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.ShowError;
import com.appodeal.ads.adapters.iab.utils.StringUtilsKt;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedFullscreenAd;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedFullscreenAdParams;
import com.appodeal.ads.unified.UnifiedRewardedParams;
import com.explorestack.iab.CacheControl;
import com.explorestack.iab.vast.VastRequest;

public final class VastFullscreenController<
    UnifiedAdParamsType extends UnifiedFullscreenAdParams,
    UnifiedAdCallbackType extends UnifiedFullscreenAdCallback,
    NetworkRequestParams extends AdUnitParams
    >
    extends UnifiedFullscreenAd<UnifiedAdParamsType, UnifiedAdCallbackType, NetworkRequestParams> {

  @NonNull
  public final VastAdSource<UnifiedAdParamsType, UnifiedAdCallbackType> adSource;

  /**
   * Replaced on every loadAd; show passes this same object to display, so load and display events
   * reach one listener.
   */
  @Nullable
  public VastAdListener<UnifiedAdCallbackType> adListener;

  /**
   * Assigned in loadAd before the video load starts, so it is non-null even while loading is still
   * in flight; show also requires checkFile to pass.
   */
  @VisibleForTesting
  @Nullable
  public VastRequest request;

  public VastFullscreenController(@NonNull VastAdSource<UnifiedAdParamsType, UnifiedAdCallbackType> adSource) {
    this.adSource = adSource;
  }

  @Override
  public void load(
      @NonNull ContextProvider contextProvider,
      @NonNull UnifiedAdParamsType params,
      @NonNull NetworkRequestParams adUnitParams,
      @NonNull UnifiedAdCallbackType callback
  ) {
    // The cast throws ClassCastException if the caller passes any other AdUnitParams.
    VastAdParams vastParams = (VastAdParams) adUnitParams;
    Context applicationContext = contextProvider.getApplicationContext();
    // Null, empty or whitespace-only vastData counts as missing; for example "  " sends the load
    // to the source.
    if (StringUtilsKt.isNotNullOrBlank(vastParams.vastData)) {
      loadAd(applicationContext, params, vastParams, callback);
    } else {
      adSource.loadAd(
          applicationContext,
          params,
          vastParams,
          callback,
          vastParams.xml
      );
    }
  }

  @Override
  public void show(@NonNull Activity activity, @NonNull UnifiedAdCallbackType callback) {
    // A null request covers both the never-loaded and the destroyed state; either way the callback
    // gets ErrorDuringShow.
    if (request != null && request.checkFile()) {
      request.display(activity, adSource.getVideoType(), adListener);
    } else {
      callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow.INSTANCE);
    }
  }

  public void loadAd(
      @NonNull Context context,
      @NonNull UnifiedAdParamsType params,
      @NonNull VastAdParams vastParams,
      @NonNull UnifiedAdCallbackType callback
  ) {
    // The listener is created first so that loadVideoWithData and a later show receive the same
    // instance.
    adListener = adSource.createAd(params, vastParams, callback);
    VastRequest.Builder builder = VastRequest.newBuilder();
    // Every request uses CacheControl.FullLoad, whatever the params say.
    builder.setCacheControl(CacheControl.FullLoad);
    String xml = vastParams.xml;
    builder.setXmlUrl(xml);
    builder.setCompanionCloseTime(vastParams.companionCloseTime);
    builder.setAutoClose(vastParams.skipable);
    // Segment and placement ids travel with the request as extras.
    builder.addExtra("segment_id", params.obtainSegmentId());
    builder.addExtra("placement_id", params.obtainPlacementId());
    // Only rewarded params carry a maximum duration; interstitial requests leave it unset.
    if (params instanceof UnifiedRewardedParams) {
      UnifiedRewardedParams rewardedParams = (UnifiedRewardedParams) params;
      builder.setMaxDuration(rewardedParams.getMaxDuration());
    }
    VastRequest vastRequest = builder.build();
    // Stored before the load starts, so show and onDestroy see this request even while it is
    // loading.
    request = vastRequest;
    vastRequest.loadVideoWithData(context, vastParams.vastData, adListener);
  }

  public void onDestroy() {
    // Only drops the reference; no method is called on the request itself.
    if (request != null) {
      request = null;
    }
  }
}
