/*
 * Translates BidMachine native ad events into calls on the mediation callback it is given. A
 * successful load first reports revenue derived from the auction result, then hands over a wrapped
 * ad. Load and show errors are mapped to mediation errors, and impressions are not forwarded.
 */
package com.appodeal.ads.adapters.bidmachine.native_ad

import com.appodeal.ads.ShowError.NetworkShowError.ErrorOnCallback
import com.appodeal.ads.adapters.bidmachine.BidMachineNetwork
import com.appodeal.ads.adapters.bidmachine.ImpressionLevelDataMapper
import com.appodeal.ads.unified.UnifiedNativeCallback

import io.bidmachine.nativead.NativeAd
import io.bidmachine.nativead.NativeListener
import io.bidmachine.utils.BMError

internal class BidmachineNativeAdListener(
    private val callback: UnifiedNativeCallback
) : NativeListener {

    override fun onAdLoaded(nativeAd: NativeAd) {
        // This one revenue object is sent twice, first through onAdRevenueReceived and then
        // alongside the loaded ad, in that order.
        val revenue = ImpressionLevelDataMapper.toImpressionLevelData(nativeAd.auctionResult)
        callback.onAdRevenueReceived(revenue)
        // A missing title, description or call to action becomes an empty string, so the wrapper
        // never gets null text; rating passes through unchanged.
        callback.onAdLoaded(
            BidmachineUnifiedNativeAd(
                nativeAd,
                nativeAd.title ?: "",
                nativeAd.description ?: "",
                nativeAd.callToAction ?: "",
                nativeAd.rating
            ), revenue
        )
    }

    override fun onAdLoadFailed(nativeAd: NativeAd, bmError: BMError) {
        callback.onAdLoadFailed(BidMachineNetwork.mapBidMachineError(bmError))
    }

    /**
     * Left empty, so no impression reaches the callback from here.
     */
    override fun onAdImpression(nativeAd: NativeAd) {
    }

    /**
     * The error is logged through printError before the show failure, which carries the BidMachine
     * message and code unchanged.
     */
    override fun onAdShowFailed(nativeAd: NativeAd, bmError: BMError) {
        BidMachineNetwork.printError(callback, bmError)
        callback.onAdShowFailed(ErrorOnCallback(bmError.message, bmError.code))
    }

    override fun onAdClicked(nativeAd: NativeAd) {
        callback.onAdClicked()
    }

    override fun onAdExpired(nativeAd: NativeAd) {
        callback.onAdExpired()
    }
}
