/*
 * Wraps a loaded Bigo native ad as the SDK's unified native ad, with empty media assets and no
 * rating. Binding an ad view first sets an interaction listener, then registers the title,
 * description and call-to-action views that are present. The listener forwards clicks and reports
 * errors as failed shows; impression, open and close events are ignored. Destroying the wrapper
 * destroys the Bigo ad.
 */
package com.appodeal.ads.adapters.bigo_ads.native_ad

import com.appodeal.ads.MediaAssets
import com.appodeal.ads.ShowError
import com.appodeal.ads.nativead.NativeAdView
import com.appodeal.ads.unified.UnifiedNativeAd
import com.appodeal.ads.unified.UnifiedNativeCallback
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.NativeAd

/** A loaded Bigo native ad; once its views are registered, its clicks and show errors reach the callback. */
internal class BigoUnifiedNativeAd(
    private val ad: NativeAd,
    private val callback: UnifiedNativeCallback,
    title: String,
    description: String,
    callToAction: String,
) : UnifiedNativeAd(title, description, callToAction, MediaAssets(), null) {
    override fun onRegisterForInteraction(nativeAdView: NativeAdView) {
        ad.setAdInteractionListener(object : AdInteractionListener {
            override fun onAdError(error: AdError) {
                // Bigo's message and code are printed before the failure is reported.
                callback.printError(error.message, error.code)
                callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(error.message, error.code))
            }

            override fun onAdClicked() = callback.onAdClicked()
            override fun onAdImpression() = Unit
            override fun onAdOpened() = Unit
            override fun onAdClosed() = Unit
        })
        val assets = listOfNotNull(nativeAdView.titleView, nativeAdView.descriptionView, nativeAdView.callToActionView)
        ad.registerViewForInteraction(nativeAdView, assets)
    }

    override fun onDestroy() = ad.destroy()
}
