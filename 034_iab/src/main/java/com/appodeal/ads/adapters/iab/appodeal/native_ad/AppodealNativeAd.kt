/*
 * Wraps the SDK's own native assets in a UnifiedNativeAd and turns a tap on its call-to-action
 * view into a ClickTracker run. The tracker gets clickUrl and the package and expiry from adInfo.
 * It reports the click to the UnifiedNativeCallback through setTrackListener.
 */
package com.appodeal.ads.adapters.iab.appodeal.native_ad

import android.content.Context
import com.appodeal.ads.MediaAssets
import com.appodeal.ads.adapters.iab.unified.IabUnifiedAdInfo
import com.appodeal.ads.adapters.iab.utils.ClickTracker
import com.appodeal.ads.nativead.NativeAdView
import com.appodeal.ads.unified.UnifiedNativeAd
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.unified.UnifiedNativeParams

/** The SDK's own native ad: a click on its call to action opens clickUrl and is reported. */
class AppodealNativeAd(
    mediaAssets: MediaAssets,
    val adTypeParams: UnifiedNativeParams,
    val context: Context,
    val clickUrl: String,
    val adInfo: IabUnifiedAdInfo,
    title: String,
    description: String,
    callToAction: String,
    rating: Float,
    private val callback: UnifiedNativeCallback,
) : UnifiedNativeAd(title, description, callToAction, mediaAssets, rating) {
    /**
     * One tracker per ad, used again for every click.
     */
    private val clickTracker = ClickTracker()

    override fun onRegisterForInteraction(nativeAdView: NativeAdView) {
        // If the view has no call-to-action view, ?. skips the listener and the ad reports no
        // clicks.
        nativeAdView.callToActionView?.setOnClickListener { onClick() }
    }

    private fun onClick() = clickTracker.track(
        context, clickUrl, adInfo.packageName, adInfo.expiryTime,
        object : ClickTracker.TrackCallback {
            override fun onSuccess() {}
            override fun onError() {}
            // The callback hears of a click only when the tracker calls setTrackListener;
            // onSuccess and onError do nothing.
            override fun setTrackListener(clickTrackListener: ClickTracker.ClickTrackListener?) =
                callback.onAdClicked(clickTrackListener)
        },
    )
}
