package com.appodeal.ads

import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.networking.LoadingError

/** What the SDK tells the app, per ad type. */
interface AppodealCallbacks {
    fun onAdLoaded(adType: AdType)
    fun onAdFailedToLoad(adType: AdType, error: LoadingError)
    fun onAdShown(adType: AdType)
    fun onAdShowFailed(adType: AdType, error: ShowError)
    fun onAdClicked(adType: AdType)
    fun onAdClosed(adType: AdType)

    /** A rewarded ad played to its end: the user earned the reward. */
    fun onAdRewarded(adType: AdType)
    fun onAdRevenueReceived(adType: AdType, impressionLevelData: ImpressionLevelData)
}
