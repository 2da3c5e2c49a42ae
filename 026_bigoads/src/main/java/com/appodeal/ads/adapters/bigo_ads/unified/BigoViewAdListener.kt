/*
 * Relays BIGO banner load and interaction events to an Appodeal view-ad callback. No onAdLoaded is
 * defined here, so handling of a loaded banner comes from subclasses. Impression, open and close
 * events are ignored. Only clicks, load errors and show errors reach the callback.
 */
package com.appodeal.ads.adapters.bigo_ads.unified

import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.bigo_ads.BigoAdsNetwork
import com.appodeal.ads.unified.UnifiedViewAdCallback
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.BannerAd

abstract class BigoViewAdListener<AdCallback : UnifiedViewAdCallback>(val callback: AdCallback) :
    AdInteractionListener,
    AdLoadListener<BannerAd> {

    override fun onError(adError: AdError) {
        callback.printError(adError.message, adError.code)
        callback.onAdLoadFailed(
            BigoAdsNetwork.mapError(adError)
        )
    }

    override fun onAdClicked() {
        callback.onAdClicked()
    }

    override fun onAdError(showError: AdError) {
        callback.printError(showError.message, showError.code)
        // Reports a fixed ErrorDuringShow. The SDK message and code reach only the log above.
        callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
    }

    override fun onAdImpression() {
        // Ignore
    }

    override fun onAdOpened() {
        // Ignore
    }

    override fun onAdClosed() {
        // Ignore
    }
}
