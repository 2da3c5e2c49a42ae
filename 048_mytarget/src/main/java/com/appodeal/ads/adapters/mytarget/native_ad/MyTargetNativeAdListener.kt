/*
 * Translates myTarget native ad events into the unified native callback. A loaded ad is wrapped
 * together with its banner's text fields, and a click is passed on. Any no-ad error is logged and
 * then reported as no fill. Show and video events are ignored.
 */
package com.appodeal.ads.adapters.mytarget.native_ad

import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.my.target.common.models.IAdLoadingError
import com.my.target.nativeads.NativeAd
import com.my.target.nativeads.NativeAd.NativeAdListener
import com.my.target.nativeads.banners.NativePromoBanner

internal class MyTargetNativeAdListener(
    private val callback: UnifiedNativeCallback
) : NativeAdListener {

    override fun onClick(nativeAd: NativeAd) {
        callback.onAdClicked()
    }

    override fun onLoad(nativePromoBanner: NativePromoBanner, nativeAd: NativeAd) {
        // The banner may be null, so the text fields fall back to empty strings while rating stays
        // null.
        callback.onAdLoaded(
            MyTargetNativeAd(
                nativeAd = nativeAd,
                title = nativeAd.banner?.title.orEmpty(),
                description = nativeAd.banner?.description.orEmpty(),
                cta = nativeAd.banner?.ctaText.orEmpty(),
                rating = nativeAd.banner?.rating,
            )
        )
    }

    override fun onNoAd(error: IAdLoadingError, nativeAd: NativeAd) {
        callback.printError(error.message, error.code)
        // Every failure maps to NoFill whatever its code; the message and code only reach the log.
        callback.onAdLoadFailed(LoadingError.NoFill)
    }

    override fun onShow(nativeAd: NativeAd) = Unit
    override fun onVideoPause(nativeAd: NativeAd) = Unit
    override fun onVideoPlay(nativeAd: NativeAd) = Unit
    override fun onVideoComplete(nativeAd: NativeAd) = Unit
}
