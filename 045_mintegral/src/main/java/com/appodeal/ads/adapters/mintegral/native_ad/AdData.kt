/*
 * Wraps one loaded Mintegral campaign as a native ad. Registering for interaction hands the view
 * and campaign to MBNativeHandler and remembers the view, and destroying unregisters that same
 * view.
 */
package com.appodeal.ads.adapters.mintegral.native_ad

import com.appodeal.ads.MediaAssets
import com.appodeal.ads.nativead.NativeAdView
import com.appodeal.ads.unified.UnifiedNativeAd
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBNativeHandler

/** One loaded Mintegral campaign; the handler tracks the view it is shown in (clicks come to its listener). */
internal class AdData(
    private val campaign: Campaign,
    private val callback: UnifiedNativeCallback,
    private val nativeAd: MBNativeHandler,
    title: String,
    description: String,
    callToAction: String,
    mediaAssets: MediaAssets,
    rating: Float?,
) : UnifiedNativeAd(title, description, callToAction, mediaAssets, rating) {
    private var view: NativeAdView? = null

    override fun onRegisterForInteraction(nativeAdView: NativeAdView) {
        view = nativeAdView
        nativeAd.registerView(nativeAdView, campaign)
    }

    override fun onDestroy() {
        // Without an earlier registration there is no view, so destroy does nothing. Clearing the
        // view also makes a second destroy do nothing.
        view?.let { nativeAd.unregisterView(it, campaign) }
        view = null
    }
}
