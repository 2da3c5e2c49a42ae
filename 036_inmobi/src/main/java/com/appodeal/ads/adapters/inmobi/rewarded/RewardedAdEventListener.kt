/*
 * Forwards InMobi interstitial events to a rewarded callback, one callback call per event except
 * load success. It holds no state beyond the callback passed in at construction. Display, dismiss
 * and click map directly to shown, closed and clicked.
 */
package com.appodeal.ads.adapters.inmobi.rewarded

import com.appodeal.ads.ShowError.NetworkShowError.ErrorOnCallback
import com.appodeal.ads.adapters.inmobi.InMobiImpressionUtils
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

class RewardedAdEventListener(
    val rewardedCallback: UnifiedRewardedCallback,
) : InterstitialAdEventListener() {

    override fun onAdDisplayed(
        ad: InMobiInterstitial,
        adMetaInfo: AdMetaInfo,
    ) {
        rewardedCallback.onAdShown()
    }

    override fun onAdDisplayFailed(ad: InMobiInterstitial) {
        rewardedCallback.onAdShowFailed(ErrorOnCallback())
    }

    override fun onRewardsUnlocked(
        ad: InMobiInterstitial,
        rewards: MutableMap<Any?, Any?>,
    ) {
        // The rewards map is ignored; any reward unlock is reported only as the ad being finished.
        rewardedCallback.onAdFinished()
    }

    override fun onAdDismissed(ad: InMobiInterstitial) {
        rewardedCallback.onAdClosed()
    }

    override fun onAdLoadSucceeded(
        ad: InMobiInterstitial,
        adMetaInfo: AdMetaInfo,
    ) {
        // Impression data is built once from the meta info and reused, reported as revenue before
        // the loaded notification.
        val impressionLevelData = InMobiImpressionUtils.toImpressionLevelData(adMetaInfo)
        rewardedCallback.onAdRevenueReceived(impressionLevelData)
        rewardedCallback.onAdLoaded(impressionLevelData)
    }

    override fun onAdLoadFailed(
        ad: InMobiInterstitial,
        status: InMobiAdRequestStatus,
    ) {
        // Every load failure logs InMobi's message and status code, then is reported as NoFill
        // regardless of the actual cause.
        rewardedCallback.printError(status.message, status.statusCode)
        rewardedCallback.onAdLoadFailed(LoadingError.NoFill)
    }

    override fun onAdClicked(
        ad: InMobiInterstitial,
        params: MutableMap<Any?, Any?>,
    ) {
        rewardedCallback.onAdClicked()
    }
}
