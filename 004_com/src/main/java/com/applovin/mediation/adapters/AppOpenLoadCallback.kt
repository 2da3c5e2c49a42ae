/*
 * Receives the result of an app open ad load and relays it to a MaxAppOpenAdapterListener. On
 * success it stores the ad on the adapter and attaches an AppOpenAdEventForwarder, so the ad's
 * later show events reach the same listener. On failure it converts the error with
 * AdErrorConverter and reports it. Every listener call is passed to onMainThread.
 */
package com.applovin.mediation.adapters

import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.applovin.mediation.adapters.nextgen.AdErrorConverter
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAd
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

internal class AppOpenLoadCallback(
  private val adapter: GoogleNextGenMediationAdapterBase,
  private val placementId: String?,
  private val listener: MaxAppOpenAdapterListener
) : AdLoadCallback<AppOpenAd> {

  override fun onAdLoaded(ad: AppOpenAd) {
    adapter.log("App open ad loaded: $placementId...")
    adapter.appOpenAd = ad
    // placementId is unwrapped with !!, so a null id throws here. By then the ad is already stored
    // on the adapter, but the listener has not yet been told of the load.
    ad.adEventCallback = AppOpenAdEventForwarder(adapter, placementId!!, listener)

    val extraInfo = adapter.toExtraInfo(ad.responseInfo)
    onMainThread { listener.onAppOpenAdLoaded(extraInfo) }
  }

  override fun onAdFailedToLoad(error: LoadAdError) {
    val adapterError = AdErrorConverter.toMaxAdapterError(error)
    adapter.log("App open ad ($placementId) failed to load with error: $adapterError")
    onMainThread { listener.onAppOpenAdLoadFailed(adapterError) }
  }
}
