/*
 * Relays the result of an interstitial load to a MaxInterstitialAdapterListener. A loaded ad is
 * stored in adapter.interstitialAd and given an InterstitialAdEventForwarder for its show events
 * before the listener is told. A failed load is converted with AdErrorConverter and reported as a
 * load failure.
 */
package com.applovin.mediation.adapters

import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapters.nextgen.AdErrorConverter
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd

internal class InterstitialLoadCallback(
  private val adapter: GoogleNextGenMediationAdapterBase,
  private val placementId: String?,
  private val listener: MaxInterstitialAdapterListener
) : AdLoadCallback<InterstitialAd> {

  override fun onAdLoaded(ad: InterstitialAd) {
    adapter.log("Interstitial ad loaded: $placementId...")
    adapter.interstitialAd = ad
    // A null placementId throws on the !! here, after the ad has already been stored.
    ad.adEventCallback = InterstitialAdEventForwarder(adapter, placementId!!, listener)

    val extraInfo = adapter.toExtraInfo(ad.responseInfo)
    onMainThread { listener.onInterstitialAdLoaded(extraInfo) }
  }

  override fun onAdFailedToLoad(error: LoadAdError) {
    val adapterError = AdErrorConverter.toMaxAdapterError(error)
    adapter.log("Interstitial ad ($placementId) failed to load with error: $adapterError")
    onMainThread { listener.onInterstitialAdLoadFailed(adapterError) }
  }
}
