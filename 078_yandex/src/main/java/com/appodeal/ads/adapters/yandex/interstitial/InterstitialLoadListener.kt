/*
 * Handles the outcome of an interstitial load. A loaded ad is stored on the owning
 * YandexInterstitial, where show later reads it. A failure is printed and then mapped through
 * YandexAdMapper.
 */
package com.appodeal.ads.adapters.yandex.interstitial

import com.appodeal.ads.adapters.yandex.YandexAdMapper
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener

internal class InterstitialLoadListener(
    private val owner: YandexInterstitial,
    private val callback: UnifiedInterstitialCallback
) : InterstitialAdLoadListener {

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        // The ad is stored before onAdLoaded is reported, so a show triggered from that callback
        // finds it.
        owner.interstitialAd = interstitialAd
        callback.onAdLoaded()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        callback.printError(error.description, error.code)
        callback.onAdLoadFailed(YandexAdMapper.mapError(error))
    }
}
