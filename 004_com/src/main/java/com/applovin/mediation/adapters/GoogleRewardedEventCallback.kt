/*
 * Forwards the full-screen events of a loaded rewarded ad to a MaxRewardedAdapterListener;
 * RewardedLoadCallback installs it. Rewarding depends on the adapter's hasGrantedReward flag.
 * RewardedLoadCallback resets that flag to false on each load, and UserEarnedRewardCallback sets
 * it to true. This class reads the flag only when the ad is dismissed.
 */
package com.applovin.mediation.adapters

import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapters.nextgen.AdErrorConverter
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback

internal class GoogleRewardedEventCallback(
  private val adapter: GoogleNextGenMediationAdapterBase,
  private val placementId: String,
  private val listener: MaxRewardedAdapterListener
) : RewardedAdEventCallback {

  /**
   * Showing is only logged. The listener's displayed event comes from onAdImpression instead.
   */
  override fun onAdShowedFullScreenContent() {
    adapter.log("Rewarded ad shown: $placementId")
  }

  override fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {
    val adapterError = AdErrorConverter.toMaxAdapterError(fullScreenContentError)
    adapter.log("Rewarded ad ($placementId) failed to show with error: $adapterError")
    onMainThread { listener.onRewardedAdDisplayFailed(adapterError) }
  }

  override fun onAdImpression() {
    adapter.log("Rewarded ad impression recorded: $placementId")
    onMainThread { listener.onRewardedAdDisplayed() }
  }

  override fun onAdClicked() {
    adapter.log("Rewarded ad clicked: $placementId")
    onMainThread { listener.onRewardedAdClicked() }
  }

  override fun onAdDismissedFullScreenContent() {
    // The decision is taken before the block runs, so the flag's value at dismissal counts.
    // shouldAlwaysRewardUser can grant the reward even when no earned-reward callback arrived.
    val shouldReward = adapter.hasGrantedReward || adapter.shouldAlwaysRewardUser()
    adapter.log("Rewarded ad hidden: $placementId")
    onMainThread {
      // Any reward is reported before onRewardedAdHidden, so the listener sees the reward first.
      if (shouldReward) {
        val reward = adapter.getReward()
        adapter.log("Rewarded user with reward: $reward")
        listener.onUserRewarded(reward)
      }
      listener.onRewardedAdHidden()
    }
  }
}
