/*
 * Relays a rewarded ad load to a MaxRewardedAdapterListener. On success it stores the ad, resets
 * the adapter's hasGrantedReward flag and attaches a GoogleRewardedEventCallback, which reads that
 * flag on dismissal. On failure it converts the error and reports it.
 */
package com.applovin.mediation.adapters

import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapters.nextgen.AdErrorConverter
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd

internal class RewardedLoadCallback(
  private val adapter: GoogleNextGenMediationAdapterBase,
  private val placementId: String?,
  private val listener: MaxRewardedAdapterListener
) : AdLoadCallback<RewardedAd> {

  override fun onAdLoaded(ad: RewardedAd) {
    adapter.log("Rewarded ad loaded: $placementId...")
    adapter.rewardedAd = ad
    // The flag is reset on each new load so that a reward earned on an earlier ad cannot carry
    // over to this ad's dismissal. The reset must come before the ad is shown, because
    // UserEarnedRewardCallback sets the flag to true during the show.
    adapter.hasGrantedReward = false
    ad.adEventCallback = GoogleRewardedEventCallback(adapter, placementId!!, listener)

    val extraInfo = adapter.toExtraInfo(ad.responseInfo)
    onMainThread { listener.onRewardedAdLoaded(extraInfo) }
  }

  override fun onAdFailedToLoad(error: LoadAdError) {
    val adapterError = AdErrorConverter.toMaxAdapterError(error)
    adapter.log("Rewarded ad ($placementId) failed to load with error: $adapterError")
    onMainThread { listener.onRewardedAdLoadFailed(adapterError) }
  }
}
