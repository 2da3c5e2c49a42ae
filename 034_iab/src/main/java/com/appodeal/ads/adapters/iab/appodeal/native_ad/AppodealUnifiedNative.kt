/*
 * Builds a native ad directly from the JSON payload in AppodealNativeAdUnitParams and reports it
 * through the callback within the same call. Media assets are assembled first and then passed,
 * together with the text fields, into AppodealNativeAd. Required fields are read with getString,
 * so a missing click_url, title or description throws before onAdLoaded runs.
 */
package com.appodeal.ads.adapters.iab.appodeal.native_ad

import com.appodeal.ads.ImageData
import com.appodeal.ads.MediaAssets
import com.appodeal.ads.NativeMediaViewContentType
import com.appodeal.ads.VideoData
import com.appodeal.ads.adapters.iab.appodeal.AppodealNativeAdUnitParams
import com.appodeal.ads.adapters.iab.unified.IabUnifiedAdInfo
import com.appodeal.ads.ext.getStringOrNull
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedNative
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.unified.UnifiedNativeParams

class AppodealUnifiedNative : UnifiedNative<AppodealNativeAdUnitParams>() {
    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedNativeParams,
        adUnitParams: AppodealNativeAdUnitParams,
        callback: UnifiedNativeCallback
    ) {
        val context = contextProvider.applicationContext
        // JSONObject.getString throws when click_url is absent, so load stops here before any
        // callback is made.
        val clickUrl = adUnitParams.ad.getString("click_url")
        val unifiedAdInfo = IabUnifiedAdInfo(
            adUnitParams.packageName,
            adUnitParams.expiryTime
        )

        // Video is left out when the requested content type is NoVideo; otherwise a video_url that
        // is present becomes a remote video asset.
        val media: VideoData.Remote? =
            if (NativeMediaViewContentType.NoVideo == adTypeParams.nativeMediaContentType) {
                null
            } else {
                adUnitParams.ad.getStringOrNull("video_url")?.let {
                    VideoData.Remote(it)
                }
            }
        // Icon and image become remote image assets; image is read with a fallback string as the
        // second argument.
        val mediaData = MediaAssets(
            adUnitParams.ad.getStringOrNull("icon")?.let { ImageData.Remote(it) },
            adUnitParams.ad.getStringOrNull(
                "image",
                "https://image-cdn.example/native-images/native-diu-image.jpg"
            )?.let { ImageData.Remote(it) },
            media
        )

        // optDouble gives NaN for an absent or non-numeric rating, which becomes 0f, while a
        // rating of 4.5 becomes 4.5f; a missing button becomes an empty string.
        val ad = AppodealNativeAd(
            mediaData,
            adTypeParams,
            context,
            clickUrl,
            unifiedAdInfo,
            adUnitParams.ad.getString("title"),
            adUnitParams.ad.getString("description"),
            adUnitParams.ad.getStringOrNull("button") ?: "",
            adUnitParams.ad.optDouble("rating").takeUnless { it.isNaN() }?.toFloat() ?: 0f,
            callback
        )
        // No failure callback is reached in this method: it either throws while reading the JSON
        // or delivers the ad here.
        callback.onAdLoaded(ad)
    }

    override fun onDestroy() {
    }
}
