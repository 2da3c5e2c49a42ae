/*
 * Supplies the type-specific parts of a VAST fullscreen ad to VastFullscreenController. loadAd is
 * called instead of the controller's own request building when vastData is blank, and receives xml
 * as url. getVideoType chooses rewarded or non-rewarded display. createAd builds the listener that
 * the controller uses for both loading and showing.
 */
package com.appodeal.ads.adapters.iab.vast.unified;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedFullscreenAdParams;
import com.explorestack.iab.vast.VideoType;

public interface VastAdSource<UnifiedAdParamsType extends UnifiedFullscreenAdParams, UnifiedAdCallbackType extends UnifiedFullscreenAdCallback> {

  void loadAd(
      @NonNull Context context,
      @NonNull UnifiedFullscreenAdParams params,
      @NonNull VastAdParams vastParams,
      @NonNull UnifiedFullscreenAdCallback callback,
      @NonNull String url
  );

  @NonNull
  VideoType getVideoType();

  VastAdListener createAd(
      @NonNull UnifiedFullscreenAdParams params,
      @NonNull VastAdParams vastParams,
      @NonNull UnifiedFullscreenAdCallback callback
  );
}
