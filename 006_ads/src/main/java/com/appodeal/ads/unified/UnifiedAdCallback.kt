package com.appodeal.ads.unified

import android.view.View
import com.appodeal.ads.ShowError
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.networking.LoadingError
import org.json.JSONObject

/** How a network's ad reports to the SDK. */
interface UnifiedAdCallback {
    /** A null error counts as no fill. */
    fun onAdLoadFailed(error: LoadingError?)
    fun onAdShowFailed(error: ShowError)
    fun onAdClicked()
    fun onAdRevenueReceived(impressionLevelData: ImpressionLevelData?)
    fun printError(message: String?, code: Any?)

    /** The loaded ad can no longer be shown. */
    fun onAdExpired()

    fun onAdShowFailed() = onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)

    /** A click whose tracking the SDK may complete through listener. */
    fun onAdClicked(listener: UnifiedAdCallbackClickTrackListener?) = onAdClicked()
}

interface UnifiedAdCallbackClickTrackListener {
    fun onTrackError()
    fun onTrackSuccess(json: JSONObject?)
}

interface UnifiedFullscreenAdCallback : UnifiedAdCallback {
    fun onAdLoaded()
    fun onAdShown()
    fun onAdClosed()

    /** Played to the end; for a rewarded ad, the reward is earned. */
    fun onAdFinished()

    fun onAdLoaded(impressionLevelData: ImpressionLevelData?) = onAdLoaded()
}

interface UnifiedInterstitialCallback : UnifiedFullscreenAdCallback

interface UnifiedRewardedCallback : UnifiedFullscreenAdCallback

interface UnifiedVideoCallback : UnifiedFullscreenAdCallback

interface UnifiedViewAdCallback : UnifiedAdCallback

interface UnifiedBannerCallback : UnifiedViewAdCallback {
    /** height in dp */
    fun onAdLoaded(view: View, height: Int)
    fun onAdLoaded(view: View, width: Int, height: Int) = onAdLoaded(view, height)
    fun onAdLoaded(view: View, height: Int, impressionLevelData: ImpressionLevelData?) = onAdLoaded(view, height)
}

interface UnifiedMrecCallback : UnifiedViewAdCallback {
    fun onAdLoaded(view: View)
    fun onAdLoaded(view: View, impressionLevelData: ImpressionLevelData?) = onAdLoaded(view)
}

interface UnifiedNativeCallback : UnifiedAdCallback {
    fun onAdLoaded(nativeAd: UnifiedNativeAd)
    fun onAdLoaded(nativeAd: UnifiedNativeAd, impressionLevelData: ImpressionLevelData?) = onAdLoaded(nativeAd)
}
