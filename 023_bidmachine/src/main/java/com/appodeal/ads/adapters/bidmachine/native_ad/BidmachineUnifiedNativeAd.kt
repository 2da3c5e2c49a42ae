/*
 * Wraps a loaded BidMachine native ad as the SDK's unified native ad, with empty media assets.
 * When an ad view is bound, it registers the title, description and call-to-action views that are
 * present with BidMachine. On teardown it unregisters the views and then destroys the ad.
 */
package com.appodeal.ads.adapters.bidmachine.native_ad

import com.appodeal.ads.MediaAssets
import com.appodeal.ads.nativead.NativeAdView
import com.appodeal.ads.unified.UnifiedNativeAd
import io.bidmachine.nativead.NativeAd

/** A loaded BidMachine native ad; the SDK tracks the views of its assets. */
internal class BidmachineUnifiedNativeAd(
    private val nativeAd: NativeAd,
    title: String,
    description: String,
    callToAction: String,
    rating: Float?,
) : UnifiedNativeAd(title, description, callToAction, MediaAssets(), rating) {
    override fun onRegisterForInteraction(nativeAdView: NativeAdView) {
        val assets = listOfNotNull(nativeAdView.titleView, nativeAdView.descriptionView, nativeAdView.callToActionView)
        nativeAd.registerView(nativeAdView, assets.toSet())
    }

    override fun onDestroy() {
        nativeAd.unregisterView()
        nativeAd.destroy()
    }
}
