/*
 * Turns InMobi interstitial events into calls on the unified interstitial callback. Load results
 * report revenue data and then the loaded state. SDK load failures become no fill. Display, click
 * and dismiss events map one to one onto shown, clicked and closed.
 */
package com.appodeal.ads.adapters.inmobi.interstitial

import com.appodeal.ads.ShowError.NetworkShowError.ErrorOnCallback
import com.appodeal.ads.adapters.inmobi.InMobiImpressionUtils
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

internal class InmobiInterstitialListener(
    private val callback: UnifiedInterstitialCallback
) : InterstitialAdEventListener() {
    /**
     * The SDK status is only logged, and the callback always receives NoFill.
     */
    override fun onAdLoadFailed(interstitial: InMobiInterstitial, requestStatus: InMobiAdRequestStatus) {
        callback.printError(requestStatus.message, requestStatus.statusCode)
        callback.onAdLoadFailed(LoadingError.NoFill)
    }

    override fun onAdDisplayed(interstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
        callback.onAdShown()
    }

    /**
     * This failure comes from the SDK after show, so it uses ErrorOnCallback instead of the
     * ErrorDuringShow that the ad itself reports.
     */
    override fun onAdDisplayFailed(interstitial: InMobiInterstitial) {
        callback.onAdShowFailed(ErrorOnCallback())
    }

    override fun onAdClicked(interstitial: InMobiInterstitial, map: Map<Any?, Any?>) {
        callback.onAdClicked()
    }

    /**
     * Unlike the banner listener, this has no asset check. Revenue is reported before the loaded
     * event, using the same data for both.
     */
    override fun onAdLoadSucceeded(interstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
        val impressionData = InMobiImpressionUtils.toImpressionLevelData(adMetaInfo)
        callback.onAdRevenueReceived(impressionData)
        callback.onAdLoaded(impressionData)
    }

    override fun onAdDismissed(interstitial: InMobiInterstitial) {
        callback.onAdClosed()
    }
}
