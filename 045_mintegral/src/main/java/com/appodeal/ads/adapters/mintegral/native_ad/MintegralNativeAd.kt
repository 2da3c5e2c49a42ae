/*
 * Loads Mintegral native ads and turns each returned campaign into unified native ad data. load
 * needs a resumed activity and builds a property map from the placement and unit ids. It turns
 * video on or off from the requested media content type, preloads with those properties, then
 * creates a handler and loads. This class does not keep the handler; the listener holds it and
 * passes it into each AdData.
 */
package com.appodeal.ads.adapters.mintegral.native_ad

import com.appodeal.ads.ImageData
import com.appodeal.ads.MediaAssets
import com.appodeal.ads.NativeMediaViewContentType
import com.appodeal.ads.adapters.mintegral.MintegralAdapter
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedNative
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.unified.UnifiedNativeParams
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.NativeListener

class MintegralNativeAd : UnifiedNative<MintegralAdapter>() {

    override fun onDestroy() {
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedNativeParams,
        adUnitParams: MintegralAdapter,
        callback: UnifiedNativeCallback
    ) {
        // With no resumed activity the load fails at once with InternalError and no request is
        // made.
        val activity = contextProvider.resumedActivity ?: return callback.onAdLoadFailed(LoadingError.InternalError)

        val properties = MBNativeHandler.getNativeProperties(adUnitParams.placementId, adUnitParams.unitId)
        // Any content type other than NoVideo turns video on with a fixed 1200 by 627 size.
        // NoVideo only sets videoSupport to false.
        if (NativeMediaViewContentType.NoVideo != adTypeParams.nativeMediaContentType) {
            properties["native_video_width"] = 1200
            properties["native_video_height"] = 627
            properties["videoSupport"] = true
        } else {
            properties["videoSupport"] = false
        }

        // The preload runs with the same property map that the handler below then uses.
        MBridgeSDKFactory.getMBridgeSDK().preload(properties)

        val nativeAd = MBNativeHandler(properties, activity)
        nativeAd.setAdListener(NativeListenerAdapter(callback, nativeAd))
        nativeAd.load()
    }

    private class NativeListenerAdapter(
        private val callback: UnifiedNativeCallback,
        private val nativeAd: MBNativeHandler
    ) : NativeListener.NativeAdListener {
        override fun onAdLoaded(campaigns: List<Campaign>, extra: Int) {
            // callback.onAdLoaded runs once per campaign, so two campaigns give two calls and an
            // empty list gives none.
            campaigns.forEach { ad ->
                val data = MediaAssets(ImageData.Remote(ad.iconUrl))
                // A rating of exactly 0.0 counts as absent: 4.5 becomes 4.5f, while 0.0 becomes
                // null.
                val rating = if (ad.rating != 0.0) ad.rating.toFloat() else null
                callback.onAdLoaded(
                    AdData(
                        ad,
                        callback,
                        nativeAd,
                        ad.appName,
                        ad.appDesc,
                        ad.adCall,
                        data,
                        rating
                    )
                )
            }
        }

        /**
         * Load errors map to NoFill, and the message is only logged.
         */
        override fun onAdLoadError(message: String?) {
            callback.printError(message, null)
            callback.onAdLoadFailed(LoadingError.NoFill)
        }

        override fun onAdClick(campaign: Campaign) {
            callback.onAdClicked()
        }

        override fun onAdFramesLoaded(list: List<Frame>) {
        }

        override fun onLoggingImpression(type: Int) {
        }
    }
}
