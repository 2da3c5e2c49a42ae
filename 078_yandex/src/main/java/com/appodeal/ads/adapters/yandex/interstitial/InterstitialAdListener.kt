/*
 * Relays Yandex interstitial show-time events to the Appodeal interstitial callback and is
 * attached only when the ad is shown. Dismissal becomes a close, and impressions are converted to
 * revenue data by YandexAdMapper. A show failure is printed and then reported with the Yandex
 * description.
 */
package com.appodeal.ads.adapters.yandex.interstitial

import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.yandex.YandexAdMapper
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

internal class InterstitialAdListener(private val callback: UnifiedInterstitialCallback) :
    InterstitialAdEventListener {

    override fun onAdDismissed() {
        callback.onAdClosed()
    }

    override fun onAdClicked() {
        callback.onAdClicked()
    }

    override fun onAdFailedToShow(adError: AdError) {
        // Show errors carry no code here, so null is printed in its place.
        callback.printError(adError.description, null)
        callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(adError.description))
    }

    override fun onAdImpression(impressionData: ImpressionData?) {
        callback.onAdRevenueReceived(YandexAdMapper.mapImpression(impressionData))
    }

    override fun onAdShown() {
        callback.onAdShown()
    }
}
