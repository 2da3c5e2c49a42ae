/*
 * Loads an MREC-sized banner from the shared, initialized SDK. Once the banner loads, it is handed
 * to the mediation callback itself, so there is no separate show step here. The banner is kept in
 * one field so that destroy and the auction win and loss notices reach it.
 */
package com.appodeal.ads.adapters.bidmachine_plus.mrec

import com.appodeal.ads.adapters.bidmachine_plus.BidMachinePlusAdUnitParams
import com.appodeal.ads.adapters.bidmachine_plus.BidMachinePlusInitializer
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.appodeal.ads.unified.UnifiedMrecParams
import io.bidmachine.plus.BannerAd
import io.bidmachine.plus.BannerAdSize

class BidMachinePlusMrec : UnifiedMrec<BidMachinePlusAdUnitParams>() {

    /**
     * Null until load passes both checks, and null again after onDestroy.
     */
    private var bannerAd: BannerAd? = null

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedMrecParams,
        adUnitParams: BidMachinePlusAdUnitParams,
        callback: UnifiedMrecCallback
    ) {
        val activity = contextProvider.resumedActivity
        if (activity == null) {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }
        // Only an initialized SDK instance can be used for loading
        val sdk = BidMachinePlusInitializer.bidMachine?.takeIf { it.isInitialized }
        if (sdk == null) {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }

        // The banner is built on the application context but loaded with the resumed activity. The
        // first apply stores it in the field, and the second gives the listener a reference so the
        // loaded view can be passed on.
        BannerAd(activity.applicationContext, sdk, adUnitParams.placementId, BannerAdSize.MREC)
            .apply {
                bannerAd = this
            }
            .apply {
                setListener(BidMachinePlusMrecListener(callback, this))
            }
            .load(activity)
    }

    override fun onDestroy() {
        // The listener is detached before destroy so no later events reach the mediation callback.
        bannerAd?.setListener(null)
        bannerAd?.destroy()
        bannerAd = null
    }

    override fun onMediationWin() {
        super.onMediationWin()

        bannerAd?.notifyWin()
    }

    override fun onMediationLoss(winnerNetwork: String?, winnerPrice: Double) {
        super.onMediationLoss(winnerNetwork, winnerPrice)

        bannerAd?.notifyLoss(winnerPrice, winnerNetwork)
    }
}
