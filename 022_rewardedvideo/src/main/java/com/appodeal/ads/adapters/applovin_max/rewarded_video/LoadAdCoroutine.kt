package com.appodeal.ads.adapters.applovin_max.rewarded_video

import com.applovin.mediation.ads.MaxRewardedAd
import com.appodeal.ads.adapters.applovin_max.AppLovinAdUnitParams
import com.appodeal.ads.adapters.applovin_max.mediation.loadRewardedExtras
import kotlinx.coroutines.CoroutineScope

/** Loads a rewarded ad once the bids of the ad unit's Amazon slots are on it. */
@Suppress("FunctionName")
fun LoadAdCoroutine(rewardedAd: MaxRewardedAd, adUnitParams: AppLovinAdUnitParams): suspend CoroutineScope.() -> Unit = {
    rewardedAd.loadRewardedExtras(adUnitParams.amazonSlots)
    rewardedAd.loadAd()
}
