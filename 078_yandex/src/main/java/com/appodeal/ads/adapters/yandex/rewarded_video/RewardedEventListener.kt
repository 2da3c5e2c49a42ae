/*
 * Relays show-time events from a Yandex rewarded ad to an Appodeal UnifiedRewardedCallback,
 * mapping each Yandex event to a matching callback call. The adapter attaches a fresh instance to
 * the loaded ad just before showing it.
 */
package com.appodeal.ads.adapters.yandex.rewarded_video

import com.appodeal.ads.ShowError.NetworkShowError.ErrorOnCallback
import com.appodeal.ads.adapters.yandex.YandexAdMapper
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener

internal class RewardedEventListener(private val callback: UnifiedRewardedCallback) : RewardedAdEventListener {

    override fun onAdShown() {
        callback.onAdShown()
    }

    /**
     * The error description is logged and then wrapped as the show error; no error code is passed
     * to the log.
     */
    override fun onAdFailedToShow(adError: AdError) {
        callback.printError(adError.description, null)
        callback.onAdShowFailed(ErrorOnCallback(adError.description))
    }

    /**
     * Impression data may be null; it goes to the mapper as is, and the result is reported as
     * revenue.
     */
    override fun onAdImpression(impressionData: ImpressionData?) {
        callback.onAdRevenueReceived(YandexAdMapper.mapImpressionData(impressionData))
    }

    override fun onAdClicked() {
        callback.onAdClicked()
    }

    override fun onAdDismissed() {
        callback.onAdClosed()
    }

    /**
     * The reward's details are not forwarded; earning the reward is reported as the ad finishing.
     */
    override fun onRewarded(reward: Reward) {
        callback.onAdFinished()
    }
}
