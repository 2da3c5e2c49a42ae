/*
 * Copies a Google SDK NativeAd's text assets, icon, star rating, media aspect ratio and main image
 * into a MAX native ad builder, with the given media view attached. The NativeAdMapper object only
 * forwards to the extension.
 */
package com.applovin.mediation.adapters.nextgen

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd

// For the callers that name the mapper.
object NativeAdMapper {
    fun toMaxNativeAdBuilder(ad: NativeAd, adFormat: MaxAdFormat, view: MediaView?) = ad.toMaxNativeAdBuilder(adFormat, view)
}

fun NativeAd.toMaxNativeAdBuilder(adFormat: MaxAdFormat, view: MediaView?): MaxNativeAd.Builder {
    val builder = MaxNativeAd.Builder()
        .setAdFormat(adFormat)
        .setTitle(headline)
        .setAdvertiser(advertiser)
        .setBody(body)
        .setCallToAction(callToAction)
        .setIcon(
            icon?.let {
                // The icon prefers its drawable and falls back to its URI; an ad with no icon
                // passes null.
                val drawable = it.drawable
                if (drawable != null) {
                    MaxNativeAd.MaxNativeAdImage(drawable)
                } else {
                    MaxNativeAd.MaxNativeAdImage(it.uri)
                }
            }
        )
        .setMediaView(view)
        .setMediaContentAspectRatio(mediaContent.aspectRatio)
        .setStarRating(starRating)

    // The media content's main image is used first; the ad's image drawable is used only when that
    // is null, and with neither, no main image is set.
    val mainImage = mediaContent.mainImage ?: image?.drawable
    mainImage?.let {
        builder.setMainImage(MaxNativeAd.MaxNativeAdImage(it))
    }

    return builder
}
