/*
 * Loads one native ad through the Google ads SDK loader and reports the result to the mediation
 * callback. load builds a native-format request with landscape media and the shared ad unit
 * parameters. It adds video options unless no video was asked for. On success it keeps the ad,
 * attaches an event listener and passes on a converted ad; on failure it logs the error and
 * reports it. Both outcomes are delivered through onMainThread.
 */
package com.appodeal.ads.adapters.admob.native_ad

import com.appodeal.ads.NativeMediaViewContentType.NoVideo
import com.appodeal.ads.adapters.admob.AdmobAdUnitParams
import com.appodeal.ads.adapters.admob.unified.applyCommonParams
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.appodeal.ads.adapters.admob.unified.toLoadingError
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedNative
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.unified.UnifiedNativeParams
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd.NativeAdType.NATIVE
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd.NativeMediaAspectRatio.LANDSCAPE
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest

class AdmobNative : UnifiedNative<AdmobAdUnitParams>() {

    /**
     * Reference to the latest loaded ad; onDestroy only clears it, while the ad itself is
     * destroyed by the converted UnifiedNativeAd's onDestroy.
     */
    private var nativeAd: NativeAd? = null

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedNativeParams,
        adUnitParams: AdmobAdUnitParams,
        callback: UnifiedNativeCallback,
    ) {
        val nativeAdRequest =
            NativeAdRequest.Builder(
                adUnitParams.key,
                listOf(NATIVE)
            )
                .setMediaAspectRatio(LANDSCAPE)
                .applyCommonParams(adUnitParams)
        // Only a NoVideo request skips video options; any other media content type carries the
        // mute setting from the ad unit params.
        if (NoVideo != adTypeParams.nativeMediaContentType) {
            nativeAdRequest.setVideoOptions(
                VideoOptions.Builder()
                    .setStartMuted(adUnitParams.isMuted)
                    .build()
            )
        }
        NativeAdLoader.load(
            nativeAdRequest.build(),
            object : NativeAdLoaderCallback {
                override fun onNativeAdLoaded(ad: NativeAd) {
                    nativeAd = ad
                    // The listener is attached before onAdLoaded is posted, so clicks and revenue
                    // after delivery reach the callback. responseInfo is passed as a lambda, so it
                    // is read when each event fires.
                    ad.setAdEventCallback(
                        AdmobNativeEventListener(
                            callback = callback,
                            responseInfo = { ad.responseInfo }
                        )
                    )
                    onMainThread { callback.onAdLoaded(ad.toUnifiedNativeAd()) }
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    onMainThread {
                        callback.printError(error.message, error.code.value)
                        // When toLoadingError gives null, the failure is reported as NoFill.
                        callback.onAdLoadFailed(error.toLoadingError() ?: LoadingError.NoFill)
                    }
                }
            }
        )
    }

    override fun onDestroy() {
        nativeAd = null
    }
}
