/*
 * Loads and shows Yandex interstitials for Appodeal. load builds a request configuration from the
 * ad unit id, optional location and parameters, and passes it to loadInterstitial, which the
 * YandexAdLoader delegate from YandexHelpers supplies. InterstitialLoadListener then stores the ad
 * in interstitialAd. show attaches an event listener and displays the ad, and onDestroy detaches
 * the listener and drops the ad.
 */
package com.appodeal.ads.adapters.yandex.interstitial

import android.app.Activity
import com.appodeal.ads.adapters.yandex.YandexAdLoader
import com.appodeal.ads.adapters.yandex.YandexAdUnitParams
import com.appodeal.ads.adapters.yandex.YandexHelpers
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.interstitial.InterstitialAd

internal class YandexInterstitial :
    UnifiedInterstitial<YandexAdUnitParams>(),
    YandexAdLoader by (YandexHelpers.lazyHelper.getValue() as YandexAdLoader) {

    /**
     * Set by InterstitialLoadListener on success; it is null before that and after onDestroy.
     */
    var interstitialAd: InterstitialAd? = null

    override fun onDestroy() {
        // The listener is cleared before the reference is dropped so no further events reach the
        // callback after destroy.
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedInterstitialParams,
        adUnitParams: YandexAdUnitParams,
        callback: UnifiedInterstitialCallback
    ) {
        val context = contextProvider.applicationContext
        val adRequest = AdRequestConfiguration.Builder(adUnitParams.adUnitId).apply {
            adUnitParams.location?.let(::setLocation)
            adUnitParams.parameters?.let(::setParameters)
        }.build()
        loadInterstitial(context, adRequest, InterstitialLoadListener(this, callback))
    }

    override fun show(activity: Activity, callback: UnifiedInterstitialCallback) {
        // If no ad has loaded, show does nothing and no callback is invoked.
        interstitialAd?.let { ad ->
            ad.setAdEventListener(InterstitialAdListener(callback))
            ad.show(activity)
        }
    }
}
