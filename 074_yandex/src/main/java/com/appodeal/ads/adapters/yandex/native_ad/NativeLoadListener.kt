/*
 * Turns Yandex native load results into Appodeal callback calls. A loaded ad is wrapped in
 * NativeAdWrapper together with its text assets, while a failure is logged and then converted to a
 * LoadingError.
 */
package com.appodeal.ads.adapters.yandex.native_ad

import com.appodeal.ads.adapters.yandex.toLoadingError
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener

internal class NativeLoadListener(
    private val callback: UnifiedNativeCallback,
) : NativeAdLoadListener {

    override fun onAdLoaded(nativeAd: NativeAd) {
        // A missing title or call to action becomes an empty string, while body and rating are
        // passed on as nullable values.
        callback.onAdLoaded(
            NativeAdWrapper(
                nativeAd,
                callback = callback,
                title = nativeAd.adAssets.title.orEmpty(),
                description = nativeAd.adAssets.body,
                callToAction = nativeAd.adAssets.callToAction.orEmpty(),
                rating = nativeAd.adAssets.rating
            )
        )
    }

    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
        callback.printError(adRequestError.description, adRequestError.code)
        callback.onAdLoadFailed(adRequestError.toLoadingError())
    }
}
