/*
 * Immutable settings for one VAST ad load. vastData holds inline VAST content, and xml is given to
 * the request builder as the XML URL and to the source's loadAd as the url. companionCloseTime
 * sets the companion close time, skipable feeds setAutoClose, and trackTimeout is carried along
 * with them.
 */
package com.appodeal.ads.adapters.iab.vast.unified;

import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.RestrictedData;

public final class VastAdParams implements AdUnitParams {

  public final RestrictedData restrictedData;
  public final String vastData;
  public final String xml;
  public final String packageName;

  /**
   * companionCloseTime is an int and trackTimeout a long, and the constructor takes them in field
   * order, so callers must not swap them.
   */
  public final int companionCloseTime;
  public final long trackTimeout;
  public final boolean skipable;

  public VastAdParams(
      RestrictedData restrictedData,
      String vastData,
      String xml,
      String packageName,
      int companionCloseTime,
      long trackTimeout,
      boolean skipable
  ) {
    this.restrictedData = restrictedData;
    this.vastData = vastData;
    this.xml = xml;
    this.packageName = packageName;
    this.companionCloseTime = companionCloseTime;
    this.trackTimeout = trackTimeout;
    this.skipable = skipable;
  }
}
