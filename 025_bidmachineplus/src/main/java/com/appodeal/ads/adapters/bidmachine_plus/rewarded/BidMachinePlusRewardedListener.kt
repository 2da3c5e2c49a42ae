/*
 * Adapts the network's rewarded events to the mediation callback. A reward event is reported as
 * the ad finishing, and the reward value itself is not passed on.
 */
package com.appodeal.ads.adapters.bidmachine_plus.rewarded

import com.appodeal.ads.adapters.bidmachine_plus.ext.BaseUnifiedListener
import com.appodeal.ads.unified.UnifiedRewardedCallback
import io.bidmachine.plus.AdInfo
import io.bidmachine.plus.Reward
import io.bidmachine.plus.RewardedListener

class BidMachinePlusRewardedListener(
    override val callback: UnifiedRewardedCallback
) : BaseUnifiedListener(callback), RewardedListener {

    override fun onAdRewarded(adInfo: AdInfo, reward: Reward?) = callback.onAdFinished()
}
