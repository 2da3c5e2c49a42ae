/*
 * Adapts a BidMachine BannerAd of fixed MREC size to the unified MREC contract, following the same
 * steps as the banner adapter. A resumed activity and an initialized shared BidMachine instance
 * are required; otherwise load reports InternalError. The ad is kept in mrecAd for mediation win
 * or loss reports and onDestroy, which do nothing before load.
 */
package com.appodeal.ads.adapters.bidmachine_plus.mrec

import com.appodeal.ads.adapters.bidmachine_plus.BidMachineAdUnitParams
import com.appodeal.ads.adapters.bidmachine_plus.BidMachineHolder
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.appodeal.ads.unified.UnifiedMrecParams
import io.bidmachine.plus.BannerAd
import io.bidmachine.plus.BannerAdSize

internal class BidMachineMrec : UnifiedMrec<BidMachineAdUnitParams>() {

    private var mrecAd: BannerAd? = null

    override fun onMediationWin() {
        super.onMediationWin()
        mrecAd?.notifyWin()
    }

    override fun onMediationLoss(winnerAdNetwork: String?, winnerEcpm: Double) {
        super.onMediationLoss(winnerAdNetwork, winnerEcpm)
        mrecAd?.notifyLoss(winnerEcpm, winnerAdNetwork)
    }

    override fun onDestroy() {
        mrecAd?.apply {
            setListener(null)
            destroy()
        }
        mrecAd = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedMrecParams,
        adUnitParams: BidMachineAdUnitParams,
        callback: UnifiedMrecCallback
    ) {
        val activity = contextProvider.resumedActivity ?: run {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }

        val bidMachine = BidMachineHolder.bidMachine?.takeIf { it.isInitialized } ?: run {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }
        // The ad is built with the application context, while the load call below receives the
        // resumed activity itself.
        val bannerAd = BannerAd(activity.applicationContext, bidMachine, adUnitParams.placeId, BannerAdSize.MREC)
        mrecAd = bannerAd
        // MrecListener receives the ad instance as well as the callback.
        bannerAd.setListener(MrecListener(callback, bannerAd))
        bannerAd.load(activity)
    }
}
