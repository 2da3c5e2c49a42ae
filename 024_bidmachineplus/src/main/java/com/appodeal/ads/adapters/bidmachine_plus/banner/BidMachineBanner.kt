/*
 * Adapts a BidMachine BannerAd to the unified banner contract. load needs a resumed activity and
 * an initialized shared BidMachine instance from BidMachineHolder; without either it reports
 * InternalError and creates nothing. The created ad is kept in bannerAd so that later mediation
 * win or loss reports and onDestroy reach it. Before load, or after onDestroy, those calls do
 * nothing because of the safe calls.
 */
package com.appodeal.ads.adapters.bidmachine_plus.banner

import com.appodeal.ads.adapters.bidmachine_plus.BidMachineAdUnitParams
import com.appodeal.ads.adapters.bidmachine_plus.BidMachineHolder
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedBannerParams
import io.bidmachine.plus.BannerAd
import io.bidmachine.plus.BannerAdSize

internal class BidMachineBanner : UnifiedBanner<BidMachineAdUnitParams>() {

    private var bannerAd: BannerAd? = null

    override fun onMediationWin() {
        super.onMediationWin()
        bannerAd?.notifyWin()
    }

    override fun onMediationLoss(winnerAdNetwork: String?, winnerEcpm: Double) {
        super.onMediationLoss(winnerAdNetwork, winnerEcpm)
        // The ad's notifyLoss takes the price first and the network second, which is the reverse
        // of this method's parameters.
        bannerAd?.notifyLoss(winnerEcpm, winnerAdNetwork)
    }

    override fun onDestroy() {
        bannerAd?.apply {
            setListener(null)
            destroy()
        }
        bannerAd = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedBannerParams,
        adUnitParams: BidMachineAdUnitParams,
        callback: UnifiedBannerCallback
    ) {
        val context = contextProvider.resumedActivity ?: run {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }

        val bidMachine = BidMachineHolder.bidMachine?.takeIf { it.isInitialized } ?: run {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }
        // Leaderboard size is picked only when needLeaderBoard returns true for this activity;
        // otherwise the standard Banner size is used.
        val bannerAdSize = if (adTypeParams.needLeaderBoard(context)) {
            BannerAdSize.Leaderboard
        } else {
            BannerAdSize.Banner
        }
        val bidMachineAd = BannerAd(
            context.applicationContext,
            bidMachine,
            adUnitParams.placeId,
            bannerAdSize
        )
        bannerAd = bidMachineAd
        bidMachineAd.setListener(BannerListener(callback, bidMachineAd, bannerAdSize))
        bidMachineAd.load(context)
    }
}
