/*
 * Wraps a native ad as a UnifiedNativeAd. Text and icon assets are copied when the wrapper is
 * built, and missing text becomes an empty string. The icon, media and AdChoices views handed out
 * by the obtain methods are kept so that onRegisterForInteraction can place the mediation view
 * inside an SDK NativeAdView and register the ad there. onDestroy drops the views and destroys
 * both the wrapper view and the ad.
 */
package com.appodeal.ads.adapters.admob.native_ad

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.appodeal.ads.ImageData
import com.appodeal.ads.MediaAssets
import com.appodeal.ads.unified.UnifiedNativeAd
import com.google.android.libraries.ads.mobile.sdk.common.AdChoicesView
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView

fun NativeAd.toUnifiedNativeAd(): UnifiedNativeAd {
    return object : UnifiedNativeAd(
        title = headline ?: "",
        description = body ?: "",
        callToAction = callToAction ?: "",
        mediaAssets = MediaAssets(
            icon = icon?.let {
                /**
                 * A local drawable wins over a URI. If the icon has neither, its image data is
                 * null.
                 */
                when {
                    it.drawable != null -> ImageData.LocalDrawable(drawable = it.drawable!!)
                    it.uri != null -> ImageData.Remote(uri = it.uri.toString())
                    else -> null
                }
            }
        ),
        rating = starRating?.toFloat(),
    ) {

        private var iconView: ImageView? = null
        private var mediaView: MediaView? = null
        private var adChoicesView: AdChoicesView? = null
        // Set only in onRegisterForInteraction and destroyed in onDestroy.
        private var nativeAdView: NativeAdView? = null

        override fun obtainIconView(context: Context): View {
            return ImageView(context).also {
                this.iconView = it
            }
        }

        override fun obtainMediaView(context: Context): MediaView {
            return MediaView(context).also {
                this.mediaView = it
            }
        }

        override fun obtainAdChoice(context: Context): View {
            return AdChoicesView(context).also {
                this.adChoicesView = it
            }
        }

        override fun onRegisterForInteraction(nativeAdView: com.appodeal.ads.nativead.NativeAdView) {
            super.onRegisterForInteraction(nativeAdView)
            val context = nativeAdView.context
            val adView = NativeAdView(context)
            this.nativeAdView = adView
            // The mediation view's inner container goes to index 0 of the SDK view.
            // configureContainer then installs that SDK view, so the SDK view wraps the mediation
            // content.
            adView.addView(nativeAdView.innerContainer, 0)
            adView.setHeadlineView(nativeAdView.titleView)
            adView.setBodyView(nativeAdView.descriptionView)
            adView.setCallToActionView(nativeAdView.callToActionView)
            adView.setStarRatingView(nativeAdView.ratingView)
            adView.setIconView(iconView)
            adView.setAdChoicesView(adChoicesView)
            // If obtainMediaView was never called, a new MediaView is created here, so
            // registerNativeAd always gets one.
            val mediaView = this.mediaView ?: MediaView(context).also { this.mediaView = it }
            mediaView.mediaContent = this@toUnifiedNativeAd.mediaContent
            // The icon and AdChoices references are dropped once they are handed to the SDK view.
            // The media view stays held until onDestroy.
            iconView = null
            adChoicesView = null
            adView.registerNativeAd(this@toUnifiedNativeAd, mediaView)
            nativeAdView.configureContainer(adView)
        }

        override fun containsVideo(): Boolean {
            // Returns false when there is no media content.
            return mediaContent?.hasVideoContent == true
        }

        override fun onDestroy() {
            iconView = null
            mediaView = null
            adChoicesView = null
            // The SDK wrapper view is destroyed before the ad itself.
            nativeAdView?.destroy()
            nativeAdView = null
            this@toUnifiedNativeAd.destroy()
        }
    }
}
