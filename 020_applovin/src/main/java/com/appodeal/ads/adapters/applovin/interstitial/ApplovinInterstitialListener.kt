package com.appodeal.ads.adapters.applovin.interstitial

import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.appodeal.ads.adapters.applovin.BaseAppLovinCallback
import com.appodeal.ads.unified.UnifiedInterstitialCallback

/**
 * Load, display and click events of one interstitial. The received ad is kept on the interstitial
 * before the load is reported, so a show from onAdLoaded finds it.
 */
class ApplovinInterstitialListener(
    callback: UnifiedInterstitialCallback,
    private val interstitial: ApplovinInterstitial
) : BaseAppLovinCallback(callback), AppLovinAdDisplayListener {

    override fun adReceived(ad: AppLovinAd) {
        interstitial.ad = ad
        callback.onAdLoaded()
    }

    override fun adDisplayed(ad: AppLovinAd) {
        callback.onAdShown()
    }

    override fun adHidden(ad: AppLovinAd) {
        callback.onAdClosed()
    }
}
