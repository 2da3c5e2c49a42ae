package com.appodeal.ads.adapters.mytarget.native_ad

import com.appodeal.ads.MediaAssets
import com.appodeal.ads.nativead.NativeAdView
import com.appodeal.ads.unified.UnifiedNativeAd
import com.my.target.nativeads.NativeAd

/** A loaded myTarget native ad; the SDK tracks the view it is shown in (clicks come to its listener). */
internal class MyTargetNativeAd(
    private val nativeAd: NativeAd,
    title: String,
    description: String,
    cta: String,
    rating: Float?,
) : UnifiedNativeAd(title, description, cta, MediaAssets(), rating) {
    override fun onRegisterForInteraction(nativeAdView: NativeAdView) = nativeAd.registerView(nativeAdView)

    override fun onDestroy() = nativeAd.unregisterView()
}
