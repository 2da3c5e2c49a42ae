/*
 * Receives the result of an interstitial load and passes it on: a loaded ad is stored on the
 * adapter before callback.onAdLoaded, so that YandexInterstitialAd.show can find it, and a failure
 * is logged and mapped to a LoadingError.
 */
package com.appodeal.ads.adapters.yandex.interstitial

import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.appodeal.ads.adapters.yandex.toLoadingError

internal class InterstitialLoadListener(
    val adapter: YandexInterstitialAd,
    val callback: UnifiedInterstitialCallback,
) : InterstitialAdLoadListener {

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        adapter.interstitialAd = interstitialAd
        callback.onAdLoaded()
    }

    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
        callback.printError(adRequestError.description, adRequestError.code)
        callback.onAdLoadFailed(adRequestError.toLoadingError())
    }
}
