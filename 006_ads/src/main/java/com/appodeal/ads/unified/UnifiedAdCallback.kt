package com.appodeal.ads.unified

import android.view.View
import com.appodeal.ads.ShowError
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.networking.LoadingError

/** How a network's ad reports to the SDK. */
interface UnifiedAdCallback {
    /** A null error counts as no fill. */
    fun onAdLoadFailed(error: LoadingError?)
    fun onAdShowFailed(error: ShowError)
    fun onAdClicked()
    fun onAdRevenueReceived(impressionLevelData: ImpressionLevelData?)
    fun printError(message: String?, code: Any?)
}

interface UnifiedFullscreenAdCallback : UnifiedAdCallback {
    fun onAdLoaded()
    fun onAdShown()
    fun onAdClosed()

    /** Played to the end; for a rewarded ad, the reward is earned. */
    fun onAdFinished()
}

interface UnifiedInterstitialCallback : UnifiedFullscreenAdCallback

interface UnifiedRewardedCallback : UnifiedFullscreenAdCallback

interface UnifiedViewAdCallback : UnifiedAdCallback

interface UnifiedBannerCallback : UnifiedViewAdCallback {
    /** height in dp */
    fun onAdLoaded(view: View, height: Int)
}

interface UnifiedMrecCallback : UnifiedViewAdCallback {
    fun onAdLoaded(view: View)
}

interface UnifiedNativeCallback : UnifiedAdCallback {
    fun onAdLoaded(nativeAd: UnifiedNativeAd)
}
