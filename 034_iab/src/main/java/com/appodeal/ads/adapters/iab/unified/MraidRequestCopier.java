/*
 * Produces a new MraidAdParams that keeps every setting of a stored template but carries the
 * markup string given to process. The result goes to the callback synchronously, before process
 * returns. The template is only read, so one copier can be reused for any number of markups.
 */
package com.appodeal.ads.adapters.iab.unified;

import androidx.annotation.NonNull;

import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.iab.mraid.unified.MraidAdParams;

public final class MraidRequestCopier implements AsyncProcessor<String, MraidAdParams> {

  /**
   * Template whose values are copied into each result; it is final and never reassigned.
   */
  @NonNull
  public final MraidAdParams mraidParams;

  public MraidRequestCopier(@NonNull MraidAdParams mraidParams) {
    this.mraidParams = mraidParams;
  }

  @Override
  public void process(@NonNull String adMarkup, @NonNull ResultCallback<MraidAdParams> callback) {
    MraidAdParams request = mraidParams;
    RestrictedData restrictedData = request.restrictedData;
    String pageFinishedScript = request.pageFinishedScript;
    String baseUrl = request.baseUrl;
    String url = request.url;
    String packageName = request.packageName;
    long trackTimeout = request.trackTimeout;
    boolean fullLoad = request.fullLoad;
    boolean isTag = request.isTag;
    int width = request.width;
    int height = request.height;
    int closeTime = request.closeTime;
    // adMarkup fills the fourth constructor position, between baseUrl and url, and every other
    // argument is taken unchanged from the template.
    callback.onResult(new MraidAdParams(
        restrictedData,
        pageFinishedScript,
        baseUrl,
        adMarkup,
        url,
        packageName,
        trackTimeout,
        fullLoad,
        isTag,
        width,
        height,
        closeTime
    ));
  }
}
