/*
 * Builds a new VastAdParams from a stored template, replacing only the vastData slot with the
 * string given to process, and hands it to the callback synchronously. The template is only read,
 * so one copier can serve several payloads.
 */
package com.appodeal.ads.adapters.iab.unified;

import androidx.annotation.NonNull;

import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.iab.vast.unified.VastAdParams;

public final class VastRequestCopier implements AsyncProcessor<String, VastAdParams> {

  @NonNull
  public final VastAdParams vastParams;

  public VastRequestCopier(@NonNull VastAdParams vastParams) {
    this.vastParams = vastParams;
  }

  @Override
  public void process(@NonNull String vastData, @NonNull ResultCallback<VastAdParams> callback) {
    VastAdParams request = vastParams;
    RestrictedData restrictedData = request.restrictedData;
    // The template's xml is kept as is; only vastData changes between the template and the copy.
    String xml = request.xml;
    String packageName = request.packageName;
    long trackTimeout = request.trackTimeout;
    int companionCloseTime = request.companionCloseTime;
    boolean skipable = request.skipable;
    // companionCloseTime comes before trackTimeout here, matching the VastAdParams constructor
    // rather than the order the fields were read.
    callback.onResult(new VastAdParams(
        restrictedData,
        vastData,
        xml,
        packageName,
        companionCloseTime,
        trackTimeout,
        skipable
    ));
  }
}
