/*
 * Adapts a BidMachine InterstitialAd to the unified interstitial contract, which runs load before
 * show. load checks for a resumed activity and an initialized shared BidMachine instance and fails
 * with InternalError otherwise. It then stores the ad so that show, the mediation win and loss
 * reports and onDestroy can use it. show refuses with ErrorDuringShow unless that stored ad is
 * loaded and not expired.
 */
package com.appodeal.ads.adapters.bidmachine_plus.interstitial

import android.app.Activity
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.bidmachine_plus.BidMachineAdUnitParams
import com.appodeal.ads.adapters.bidmachine_plus.BidMachineHolder
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams
import io.bidmachine.plus.InterstitialAd

internal class BidMachineInterstitial : UnifiedInterstitial<BidMachineAdUnitParams>() {

    private var interstitialAd: InterstitialAd? = null

    override fun onMediationWin() {
        super.onMediationWin()
        interstitialAd?.notifyWin()
    }

    override fun onMediationLoss(winnerAdNetwork: String?, winnerEcpm: Double) {
        super.onMediationLoss(winnerAdNetwork, winnerEcpm)
        interstitialAd?.notifyLoss(winnerEcpm, winnerAdNetwork)
    }

    override fun onDestroy() {
        interstitialAd?.apply {
            // The listener is detached before destroy so the ad no longer holds the callback that
            // was passed to load.
            setListener(null)
            destroy()
        }
        interstitialAd = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedInterstitialParams,
        adUnitParams: BidMachineAdUnitParams,
        callback: UnifiedInterstitialCallback
    ) {
        val context = contextProvider.resumedActivity ?: run {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }

        val bidMachine = BidMachineHolder.bidMachine?.takeIf { it.isInitialized } ?: run {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }
        val bidMachineAd = InterstitialAd(bidMachine, adUnitParams.placeId)
        // The ad is stored before loading starts, so onDestroy can tear it down even while loading
        // is still in progress.
        interstitialAd = bidMachineAd
        bidMachineAd.setListener(InterstitialListener(callback))
        bidMachineAd.load(context)
    }

    override fun show(activity: Activity, callback: UnifiedInterstitialCallback) {
        // The field is read into a local so that the null check and the smart cast apply to one
        // value, even if the field changes.
        val bidMachineInterstitialAd = interstitialAd
        if (bidMachineInterstitialAd == null || !bidMachineInterstitialAd.isLoaded
            || bidMachineInterstitialAd.isExpired
        ) {
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
            return
        }
        bidMachineInterstitialAd.show(activity)
    }
}
