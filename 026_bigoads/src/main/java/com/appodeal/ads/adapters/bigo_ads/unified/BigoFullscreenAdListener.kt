/*
 * Relays BIGO fullscreen load and interaction events to an Appodeal fullscreen callback. One
 * instance serves as load listener, interaction listener and reward listener. Subclasses can
 * extend it, as the rewarded adapter does to keep the loaded ad. Load errors and show errors are
 * both logged with their message and code before they are reported.
 */
package com.appodeal.ads.adapters.bigo_ads.unified

import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.bigo_ads.BigoAdsNetwork
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import sg.bigo.ads.api.Ad
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.RewardAdInteractionListener

abstract class BigoFullscreenAdListener<BigoAd : Ad, AdCallback : UnifiedFullscreenAdCallback>(
    val callback: AdCallback
) : AdLoadListener<BigoAd>,
    AdInteractionListener,
    RewardAdInteractionListener {

    override fun onAdLoaded(ad: BigoAd) {
        // Impression data is built once from the ad's bid and passed to both calls, revenue first.
        BigoImpressionLevelDataFactory.toImpressionLevelData(ad.bid).let {
            callback.onAdRevenueReceived(it)
            callback.onAdLoaded(it)
        }
    }

    override fun onError(adError: AdError) {
        callback.printError(adError.message, adError.code)
        callback.onAdLoadFailed(BigoAdsNetwork.mapError(adError))
    }

    override fun onAdImpression() {
        callback.onAdShown()
    }

    override fun onAdClicked() {
        callback.onAdClicked()
    }

    override fun onAdError(adError: AdError) {
        callback.printError(adError.message, adError.code)
        // Keeps the SDK message and code in the show error, while the view listener reports a
        // generic one.
        callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(adError.message, adError.code))
    }

    override fun onAdClosed() {
        callback.onAdClosed()
    }

    override fun onAdOpened() {
        // Ignore
    }

    override fun onAdRewarded() {
        // The reward event is reported as onAdFinished.
        callback.onAdFinished()
    }
}
