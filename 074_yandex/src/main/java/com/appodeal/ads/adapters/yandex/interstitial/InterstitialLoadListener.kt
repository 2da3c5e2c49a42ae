/*
 * Receives the outcome of an interstitial load. On success it stores the ad in the owning adapter
 * before reporting it loaded, so a later show can find it. On failure it logs the error and
 * reports it converted to an Appodeal error.
 */
package com.appodeal.ads.adapters.yandex.interstitial

import com.appodeal.ads.adapters.yandex.toAppodealError
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener

internal class InterstitialAdListener(
    private val owner: InterstitialAdapter,
    private val callback: UnifiedInterstitialCallback
) : InterstitialAdLoadListener {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        owner.interstitialAd = interstitialAd
        callback.onAdLoaded()
    }

    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
        callback.printError(adRequestError.description, adRequestError.code)
        callback.onAdLoadFailed(adRequestError.toAppodealError())
    }
}
