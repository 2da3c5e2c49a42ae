/*
 * Loads a Bigo interstitial ad for the slot id in the ad unit params and shows it later. One inner
 * listener serves as both the load listener and, at show time, the interaction listener. After a
 * successful load, the listener saves the ad into the outer field. show then uses that saved ad.
 * onDestroy destroys the ad and clears both references.
 */
package com.appodeal.ads.adapters.bigo_ads.interstitial

import android.app.Activity
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.bigo_ads.BigoAdsAdUnitParams
import com.appodeal.ads.adapters.bigo_ads.unified.BigoFullscreenAdListener
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

class BigoInterstitialAd : UnifiedInterstitial<BigoAdsAdUnitParams>() {

    private var interstitialAd: InterstitialAd? = null
    private var listener: BigoInterstitialAdListener? = null

    override fun onDestroy() {
        interstitialAd?.destroy()
        interstitialAd = null
        listener = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedInterstitialParams,
        adUnitParams: BigoAdsAdUnitParams,
        callback: UnifiedInterstitialCallback,
    ) {
        // A new listener is made for each load and kept in a field so show can attach the same
        // object as the interaction listener.
        listener = BigoInterstitialAdListener(callback)

        val interstitialRequest = InterstitialAdRequest.Builder()
            .withSlotId(adUnitParams.slotId)
            .build()

        val loader = InterstitialAdLoader.Builder()
            .withAdLoadListener(listener)
            .build()

        loader.loadAd(interstitialRequest)
    }

    override fun show(activity: Activity, callback: UnifiedInterstitialCallback) {
        val ad = interstitialAd
        // If show runs before onAdLoaded has stored an ad, or after the ad has expired, nothing is
        // shown and ErrorDuringShow is reported instead.
        if (ad != null && !ad.isExpired) {
            ad.setAdInteractionListener(listener)
            ad.show()
        } else {
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
        }
    }

    private inner class BigoInterstitialAdListener(
        callback: UnifiedInterstitialCallback,
    ) : BigoFullscreenAdListener<InterstitialAd, UnifiedInterstitialCallback>(callback) {

        override fun onAdLoaded(ad: InterstitialAd) {
            // The ad is stored before the base class handles the load event, so the field is
            // already set by the time that handling runs.
            this@BigoInterstitialAd.interstitialAd = ad
            super.onAdLoaded(ad)
        }
    }
}
