package com.appodeal.ads.adapters.iab.unified;

import androidx.annotation.NonNull;

import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.iab.mraid.unified.MraidAdParams;

/**
 * Builds a new MraidAdParams from the stored params with adMarkup swapped in; mraidParams itself
 * is never modified.
 */
public final class MraidRequestCopier implements AsyncProcessor<String, MraidAdParams> {

  @NonNull
  public final MraidAdParams mraidParams;

  public MraidRequestCopier(@NonNull MraidAdParams mraidParams) {
    this.mraidParams = mraidParams;
  }

  @Override
  public void process(@NonNull String adMarkup, @NonNull ResultCallback<MraidAdParams> callback) {
    MraidAdParams request = mraidParams;
    RestrictedData restrictedData = request.restrictedData;
    String htmlData = request.htmlData;
    String htmlUrl = request.htmlUrl;
    String clickUrl = request.clickUrl;
    String trackingUrl = request.trackingUrl;
    long expiresAt = request.expiresAt;
    boolean allowDownload = request.allowDownload;
    boolean allowSkip = request.allowSkip;
    int maxDuration = request.maxDuration;
    int closeTime = request.closeTime;
    int orientation = request.orientation;
    // adMarkup fills the fourth constructor slot and every other value keeps its position, so this
    // must follow the MraidAdParams constructor order. The callback runs before process returns.
    callback.onResult(new MraidAdParams(
        restrictedData,
        htmlData,
        htmlUrl,
        adMarkup,
        clickUrl,
        trackingUrl,
        expiresAt,
        allowDownload,
        allowSkip,
        maxDuration,
        closeTime,
        orientation
    ));
  }
}
