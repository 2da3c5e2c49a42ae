/*
 * Adapts a Yandex native ad to UnifiedNativeAd. The title, description (null becomes empty), call
 * to action and rating go to the base class with empty media assets. Registering for interaction
 * attaches an event listener and then binds the title, description and call-to-action views to the
 * Yandex ad.
 */
package com.appodeal.ads.adapters.yandex.native_ad

import android.widget.TextView
import com.appodeal.ads.MediaAssets
import com.appodeal.ads.nativead.NativeAdView
import com.appodeal.ads.unified.UnifiedNativeAd
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder

/** A loaded native ad; bound to the shown view, its clicks reach the callback. */
internal class NativeAdWrapper(
    private val nativeAd: NativeAd,
    private val callback: UnifiedNativeCallback,
    title: String,
    description: String?,
    callToAction: String,
    rating: Float?,
) : UnifiedNativeAd(title, description.orEmpty(), callToAction, MediaAssets(), rating) {

    override fun onRegisterForInteraction(nativeAdView: NativeAdView) {
        // Only clicks reach the callback; the leave, return and impression events are ignored.
        nativeAd.setNativeAdEventListener(object : NativeAdEventListener {
            override fun onAdClicked() = callback.onAdClicked()
            override fun onLeftApplication() = Unit
            override fun onReturnedToApplication() = Unit
            override fun onImpression(impressionData: ImpressionData?) = Unit
        })
        // Any view that is not a TextView is passed to the binder as null through the safe cast.
        nativeAd.bindNativeAd(
            NativeAdViewBinder.Builder(nativeAdView)
                .setTitleView(nativeAdView.titleView as? TextView)
                .setBodyView(nativeAdView.descriptionView as? TextView)
                .setCallToActionView(nativeAdView.callToActionView as? TextView)
                .build()
        )
    }
}
