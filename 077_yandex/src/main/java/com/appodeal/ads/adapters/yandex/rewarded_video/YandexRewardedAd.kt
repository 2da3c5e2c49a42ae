/*
 * Connects a Yandex rewarded ad to the UnifiedRewarded contract. load builds an
 * AdRequestConfiguration from the ad unit params and passes it to the delegated AdLoader's loadAd,
 * together with a RewardedLoadListener that gets this instance and the callback. show uses the
 * rewardedAd field, so it does nothing until that field is set. onDestroy detaches the listener
 * and clears the field.
 */
package com.appodeal.ads.adapters.yandex.rewarded_video

import android.app.Activity
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.yandex.AdLoader
import com.appodeal.ads.adapters.yandex.AdLoaderFactory
import com.appodeal.ads.adapters.yandex.YandexAdMapper
import com.appodeal.ads.adapters.yandex.YandexAdUnitParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener

/**
 * loadAd is not defined here; it comes from the AdLoader that AdLoaderFactory.create() returns,
 * through Kotlin interface delegation.
 */
@Suppress("unused")
class YandexRewardedAd : UnifiedRewarded<YandexAdUnitParams>(),
    AdLoader by AdLoaderFactory.create() {

    @JvmField
    var rewardedAd: RewardedAd? = null

    override fun onDestroy() {
        // Detaching the listener before dropping the reference stops any further ad events from
        // reaching the old callback.
        rewardedAd?.setAdEventListener(null)
        rewardedAd = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedRewardedParams,
        adUnitParams: YandexAdUnitParams,
        callback: UnifiedRewardedCallback
    ) {
        val builder = AdRequestConfiguration.Builder(adUnitParams.adUnitId)
        // The builder gets location and parameters only when they are non-null.
        adUnitParams.location?.let { builder.setLocation(it) }
        adUnitParams.parameters?.let { builder.setParameters(it) }
        val adRequest = builder.build()
        loadAd(contextProvider.applicationContext, adRequest, RewardedLoadListener(this, callback))
    }

    override fun show(activity: Activity, callback: UnifiedRewardedCallback) {
        // If no ad has been stored, show returns without calling the callback at all.
        rewardedAd?.apply {
            setAdEventListener(
                RewardedEventListener(
                    callback
                )
            )
            show(activity)
        }
    }

    class RewardedEventListener(
        @JvmField val callback: UnifiedRewardedCallback
    ) : RewardedAdEventListener {
        override fun onAdShown() {
            callback.onAdShown()
        }

        override fun onAdFailedToShow(adError: AdError) {
            // The description is logged first and then sent as the show-failure reason.
            callback.printError(adError.description, null)
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(adError.description))
        }

        override fun onAdImpression(data: ImpressionData?) {
            // ImpressionData may be null; the mapper's result is reported as revenue.
            callback.onAdRevenueReceived(YandexAdMapper.mapImpressionData(data))
        }

        override fun onAdClicked() {
            callback.onAdClicked()
        }

        override fun onAdDismissed() {
            callback.onAdClosed()
        }

        override fun onRewarded(reward: Reward) {
            // The Reward argument is ignored, and only completion is reported.
            callback.onAdFinished()
        }
    }
}
