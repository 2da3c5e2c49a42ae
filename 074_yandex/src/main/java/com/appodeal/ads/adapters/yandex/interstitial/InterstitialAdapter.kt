/*
 * Loads and shows a Yandex interstitial for the Appodeal unified interstitial pipeline. load
 * builds a request configuration and passes it to the delegated Yandex loader with an
 * InterstitialAdListener. That listener stores the loaded ad back in interstitialAd. show then
 * attaches an event listener and displays the ad, so show has an effect only after a successful
 * load.
 */
package com.appodeal.ads.adapters.yandex.interstitial

import android.app.Activity
import com.appodeal.ads.adapters.yandex.AdLoaderFactory
import com.appodeal.ads.adapters.yandex.AdNetworkParams
import com.appodeal.ads.adapters.yandex.YandexAdLoader
import com.appodeal.ads.adapters.yandex.toAdRevenue
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

class InterstitialAdapter : UnifiedInterstitial<AdNetworkParams>(), YandexAdLoader by AdLoaderFactory.create() {
    /**
     * Filled by InterstitialAdListener on success; onDestroy detaches its event listener and
     * clears it.
     */
    var interstitialAd: InterstitialAd? = null

    override fun onDestroy() {
        interstitialAd?.setAdEventListener(null)
        interstitialAd = null
    }

    override fun load(
        contextProvider: ContextProvider,
        params: UnifiedInterstitialParams,
        networkParams: AdNetworkParams,
        callback: UnifiedInterstitialCallback
    ) {
        val config = AdRequestConfiguration.Builder(networkParams.adUnitId).apply {
            networkParams.location?.let {
                setLocation(it)
            }
            networkParams.params?.let {
                setParameters(it)
            }
        }.build()
        // Uses the application context rather than an activity; the outcome of the load is
        // reported through the listener, not by this call.
        this.load(
            context = contextProvider.applicationContext,
            adRequestConfiguration = config,
            adLoadListener = InterstitialAdListener(this, callback)
        )
    }

    override fun show(activity: Activity, callback: UnifiedInterstitialCallback) {
        // With no loaded ad this does nothing and no callback is made. The event listener is
        // attached here, so show events go to the callback given to show.
        interstitialAd?.let {
            it.setAdEventListener(InterstitialEventListener(callback))
            it.show(activity)
        }
    }

    class InterstitialEventListener(
        val callback: UnifiedInterstitialCallback
    ) : InterstitialAdEventListener {
        override fun onAdShown() {
            callback.onAdShown()
        }

        override fun onAdFailedToShow(adError: AdError) {
            // Only the description is printed; the code argument is null.
            callback.printError(adError.description, null)
            callback.onAdShowFailed()
        }

        override fun onAdImpression(impressionData: ImpressionData?) {
            callback.onAdRevenueReceived(impressionData.toAdRevenue())
        }

        override fun onAdDismissed() {
            callback.onAdClosed()
        }

        override fun onAdClicked() {
            callback.onAdClicked()
        }
    }
}
