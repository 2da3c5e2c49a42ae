/*
 * Handles the result of a Yandex rewarded load. On success it stores the ad on the adapter before
 * signalling loaded, so a later show can find it. On failure it logs the description and code and
 * then reports the mapped load error.
 */
package com.appodeal.ads.adapters.yandex.rewarded_video

import com.appodeal.ads.adapters.yandex.YandexAdMapper
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener

class RewardedLoadListener(
    private val adapter: YandexRewardedAdapter,
    private val callback: UnifiedRewardedCallback
) : RewardedAdLoadListener {

    override fun onAdLoaded(rewarded: RewardedAd) {
        adapter.rewardedAd = rewarded
        callback.onAdLoaded()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        callback.printError(error.description, error.code)
        callback.onAdLoadFailed(YandexAdMapper.mapLoadError(error))
    }
}
