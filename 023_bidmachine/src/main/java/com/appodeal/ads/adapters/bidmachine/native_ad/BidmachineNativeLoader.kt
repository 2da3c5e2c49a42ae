/*
 * Loads a BidMachine native ad for the mediation layer. load builds a NativeRequest from the ad
 * unit params plus the wanted media asset types and keeps it. It then starts a NativeAd whose
 * listener reports back to the callback. The kept request is later told whether it won or lost
 * mediation, and a loss also destroys and drops it.
 */
package com.appodeal.ads.adapters.bidmachine.native_ad

import com.appodeal.ads.NativeMediaViewContentType
import com.appodeal.ads.adapters.bidmachine.BidmachineAdUnitParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedNative
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.unified.UnifiedNativeParams

import io.bidmachine.MediaAssetType
import io.bidmachine.nativead.NativeAd
import io.bidmachine.nativead.NativeRequest

class BidmachineNativeLoader : UnifiedNative<BidmachineAdUnitParams>() {

    /**
     * Set by load and null before load or after a loss, so the safe calls in the win and loss
     * handlers then do nothing.
     */
    private var nativeRequest: NativeRequest? = null
    override fun onMediationWin() {
        super.onMediationWin()
        nativeRequest?.notifyMediationWin()
    }

    override fun onMediationLoss(winnerNetwork: String?, winnerPrice: Double) {
        super.onMediationLoss(winnerNetwork, winnerPrice)
        nativeRequest?.notifyMediationLoss(winnerNetwork, winnerPrice)
        // Cleared right after the loss is reported, so a later win notice reaches no request.
        nativeRequest?.destroy()
        nativeRequest = null
    }

    /**
     * Left empty, so neither the request nor the NativeAd is released here.
     */
    override fun onDestroy() {

    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedNativeParams,
        adUnitParams: BidmachineAdUnitParams,
        callback: UnifiedNativeCallback
    ) {

        // Exactly one main asset type plus Icon is requested: a Video content type gives [Video,
        // Icon], and any other value gives [Image, Icon].
        val types = mutableListOf<MediaAssetType>()
        if (NativeMediaViewContentType.Video == adTypeParams.nativeMediaContentType) {
            types.add(MediaAssetType.Video)
        } else {
            types.add(MediaAssetType.Image)
        }
        types.add(MediaAssetType.Icon)

        // Ad unit params are applied first, then media types on the same builder, which
        // configureRequest returns with its type intact.
        val request = adUnitParams.configureRequest(NativeRequest.Builder())
            .setMediaAssetTypes(*types.toTypedArray()).build()
        nativeRequest = request

        // The NativeAd is built on the application context and is held only by this local, not
        // stored in a field.
        val nativeAd = NativeAd(contextProvider.applicationContext)
        nativeAd.setListener(BidmachineNativeAdListener(callback)).load(request)
    }


}
