/*
 * Base listener for BidMachine Plus banners that forwards load and show failures, clicks, expiry
 * and paid revenue to an Appodeal view-ad callback. It defines no onAdLoaded; BannerLoadListener
 * supplies that with the banner view and height.
 */
package com.appodeal.ads.adapters.bidmachine_plus.ext

import com.appodeal.ads.ShowError.NetworkShowError.ErrorOnCallback
import com.appodeal.ads.adapters.bidmachine_plus.ext.BidMachinePlusAdInfoUtils.getErrorMessage
import com.appodeal.ads.adapters.bidmachine_plus.ext.BidMachinePlusAdInfoUtils.toImpressionLevelData
import com.appodeal.ads.adapters.bidmachine_plus.ext.BidMachinePlusAdInfoUtils.toLoadingError
import com.appodeal.ads.unified.UnifiedViewAdCallback
import io.bidmachine.plus.AdInfo
import io.bidmachine.plus.BannerListener
import io.bidmachine.plus.BidMachineError

abstract class BidMachinePlusBannerListener(
    protected open val callback: UnifiedViewAdCallback,
) : BannerListener {

    override fun onAdLoadFailed(info: AdInfo, error: BidMachineError) {
        // Logs the SDK message and code, then reports a mapped LoadingError, where unmapped codes
        // become InternalError.
        callback.printError(error.getErrorMessage(), error.getCode())
        callback.onAdLoadFailed(error.toLoadingError())
    }

    override fun onAdShowFailed(info: AdInfo, error: BidMachineError) {
        callback.printError(error.getErrorMessage(), error.getCode())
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

    override fun onAdExpired(adInfo: AdInfo) {
        callback.onAdExpired()
    }

    override fun onAdRevenuePaid(adInfo: AdInfo) {
        // Here revenue is flagged as coming from the network, unlike the data sent at load time.
        callback.onAdRevenueReceived(adInfo.toImpressionLevelData(includeRevenue = true))
    }

}
