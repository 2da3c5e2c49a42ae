/*
 * Handles the result of a banner-style load for the given MaxAdFormat. A loaded BannerAd is kept
 * on the adapter and given a BannerAdEventForwarder for its later events. The listener receives
 * the adView supplied at construction, not a view taken from the ad. It also gets extra info that
 * carries the ad's size.
 */
package com.applovin.mediation.adapters

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapters.nextgen.AdErrorConverter
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

internal class BannerLoadCallback(
  private val adapter: GoogleNextGenMediationAdapterBase,
  private val format: MaxAdFormat,
  private val placementId: String?,
  private val listener: MaxAdViewAdapterListener,
  private val adView: AdView
) : AdLoadCallback<BannerAd> {

  override fun onAdLoaded(ad: BannerAd) {
    adapter.log("${format.label} ad loaded: $placementId")
    adapter.bannerAd = ad
    ad.adEventCallback = BannerAdEventForwarder(adapter, placementId!!, format, listener)

    val extraInfo =
      adapter.toExtraInfo(ad.responseInfo, 3).apply {
        val adSize = ad.adSize
        putInt("ad_width", adSize.width)
        putInt("ad_height", adSize.height)
      }

    onMainThread { listener.onAdViewAdLoaded(adView, extraInfo) }
  }

  override fun onAdFailedToLoad(error: LoadAdError) {
    val adapterError = AdErrorConverter.toMaxAdapterError(error)
    adapter.log("${format.label} ad ($placementId) failed to load with error code: $adapterError")
    onMainThread { listener.onAdViewAdLoadFailed(adapterError) }
  }
}
