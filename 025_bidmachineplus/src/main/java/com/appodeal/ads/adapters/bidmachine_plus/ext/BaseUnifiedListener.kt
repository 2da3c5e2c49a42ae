/*
 * Translates BidMachine Plus fullscreen ad events into Appodeal fullscreen callback calls, one SDK
 * event to one callback method. Subclasses inherit every handler here and can override any of
 * them. Errors are logged with their message and code before they are reported.
 */
package com.appodeal.ads.adapters.bidmachine_plus.ext

import com.appodeal.ads.ShowError.NetworkShowError.ErrorOnCallback
import com.appodeal.ads.adapters.bidmachine_plus.ext.BidMachinePlusAdInfoUtils.getErrorMessage
import com.appodeal.ads.adapters.bidmachine_plus.ext.BidMachinePlusAdInfoUtils.toImpressionLevelData
import com.appodeal.ads.adapters.bidmachine_plus.ext.BidMachinePlusAdInfoUtils.toLoadingError
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import io.bidmachine.plus.AdInfo
import io.bidmachine.plus.BidMachineError
import io.bidmachine.plus.FullscreenAdListener

abstract class BaseUnifiedListener(
    protected open val callback: UnifiedFullscreenAdCallback
) : FullscreenAdListener {

    override fun onAdLoaded(adInfo: AdInfo) {
        // Revenue is left out at load and is reported separately when onAdRevenuePaid fires.
        callback.onAdLoaded(adInfo.toImpressionLevelData(includeRevenue = false))
    }

    /**
     * The SDK error code is mapped to a LoadingError, and unknown codes become InternalError.
     */
    override fun onAdLoadFailed(info: AdInfo, error: BidMachineError) {
        callback.printError(error.getErrorMessage(), error.getCode())
        callback.onAdLoadFailed(error.toLoadingError())
    }

    override fun onAdShown(adInfo: AdInfo) {
        callback.onAdShown()
    }

    override fun onAdShowFailed(info: AdInfo, error: BidMachineError) {
        callback.printError(error.getErrorMessage(), error.getCode())
        // Show failures keep the SDK's message and numeric code rather than a mapped error type.
        callback.onAdShowFailed(
            ErrorOnCallback(
                error.getErrorMessage(),
                error.getCode()
            )
        )
    }

    override fun onAdClicked(adInfo: AdInfo) {
        callback.onAdClicked()
    }

    override fun onAdClosed(adInfo: AdInfo) {
        callback.onAdClosed()
    }

    override fun onAdExpired(adInfo: AdInfo) {
        callback.onAdExpired()
    }

    override fun onAdRevenuePaid(adInfo: AdInfo) {
        callback.onAdRevenueReceived(adInfo.toImpressionLevelData(includeRevenue = true))
    }
}
