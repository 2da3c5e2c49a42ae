/*
 * Sets the adapter's hasGrantedReward flag when an earned reward is reported, and ignores the
 * reward item itself. GoogleRewardedEventCallback later turns the flag into a MAX reward when the
 * ad is dismissed.
 */
package com.applovin.mediation.adapters

import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem

internal class UserEarnedRewardCallback(
  private val adapter: GoogleNextGenMediationAdapterBase,
  private val placementId: String?
) : OnUserEarnedRewardListener {

  override fun onUserEarnedReward(rewardItem: RewardItem) {
    adapter.log("Rewarded ad user earned reward: $placementId")
    adapter.hasGrantedReward = true
  }
}
