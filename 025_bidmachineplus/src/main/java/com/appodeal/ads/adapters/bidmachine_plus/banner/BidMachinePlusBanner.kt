/*
 * Loads a BidMachine Plus banner for Appodeal mediation and keeps the created BannerAd so that
 * later win, loss and destroy events reach it. Loading needs a resumed activity and an initialized
 * shared SDK instance, and if either is missing the load fails with InternalError.
 */
package com.appodeal.ads.adapters.bidmachine_plus.banner

import com.appodeal.ads.adapters.bidmachine_plus.BidMachinePlusAdUnitParams
import com.appodeal.ads.adapters.bidmachine_plus.BidMachinePlusInitializer
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedBannerParams
import io.bidmachine.plus.BannerAd
import io.bidmachine.plus.BannerAdSize

class BidMachinePlusBanner : UnifiedBanner<BidMachinePlusAdUnitParams>() {

    /**
     * Null before load and after onDestroy, so win and loss calls do nothing at those times.
     */
    private var ad: BannerAd? = null

    override fun onMediationWin() {
        super.onMediationWin()
        ad?.notifyWin()
    }

    override fun onMediationLoss(winnerSdkId: String?, winnerPrice: Double) {
        super.onMediationLoss(winnerSdkId, winnerPrice)
        ad?.notifyLoss(winnerPrice, winnerSdkId)
    }

    override fun onDestroy() {
        // The listener is detached before destroy so the torn-down ad cannot forward further
        // events to the callback.
        ad?.setListener(null)
        ad?.destroy()
        ad = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedBannerParams,
        adUnitParams: BidMachinePlusAdUnitParams,
        callback: UnifiedBannerCallback
    ) {
        val activity = contextProvider.resumedActivity ?: run {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }
        // Only use the SDK instance once it has finished initializing
        val sdk = BidMachinePlusInitializer.bidMachine?.takeIf { it.isInitialized() }
        if (sdk == null) {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }
        // Leaderboard or standard banner, as the params judge for this activity; the same size is
        // given to the listener so the reported height matches the view.
        val adSize = if (adTypeParams.needLeaderBoard(activity)) {
            BannerAdSize.Leaderboard
        } else {
            BannerAdSize.Banner
        }
        val bannerAd = BannerAd(
            activity.applicationContext,
            sdk,
            adUnitParams.placementId,
            adSize
        )
        // Stored and wired before load() so that load callbacks and mediation win or loss notices
        // can reach this ad.
        ad = bannerAd
        bannerAd.setListener(BannerLoadListener(callback, bannerAd, adSize))
        bannerAd.load(activity)
    }
}
