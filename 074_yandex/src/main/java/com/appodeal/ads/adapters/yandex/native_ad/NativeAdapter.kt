/*
 * Loads a Yandex native ad and reports the result through a NativeLoadListener. loadNative is not
 * defined here but comes from the YandexAdLoader that AdLoaderFactory.create() supplies by
 * delegation. The request uses the application context, so unlike the MREC adapter it does not
 * need a resumed activity.
 */
package com.appodeal.ads.adapters.yandex.native_ad

import com.appodeal.ads.adapters.yandex.AdLoaderFactory
import com.appodeal.ads.adapters.yandex.AdNetworkParams
import com.appodeal.ads.adapters.yandex.YandexAdLoader
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedNative
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.unified.UnifiedNativeParams
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration

class NativeAdapter : UnifiedNative<AdNetworkParams>(), YandexAdLoader by AdLoaderFactory.create() {

    /**
     * The adapter holds no view or ad of its own; the loaded ad lives in the wrapper handed to the
     * callback.
     */
    override fun onDestroy() = Unit

    override fun load(
        contextProvider: ContextProvider,
        params: UnifiedNativeParams,
        networkParams: AdNetworkParams,
        callback: UnifiedNativeCallback
    ) {
        val context = contextProvider.applicationContext

        val adRequestConfiguration = NativeAdRequestConfiguration.Builder(networkParams.adId)
            .setShouldLoadImagesAutomatically(true)
            .apply {
                networkParams.location?.let { setLocation(it) }
                networkParams.params?.let { setParameters(it) }
            }
            .build()

        loadNative(
            context,
            adRequestConfiguration,
            NativeLoadListener(callback)
        )
    }
}
