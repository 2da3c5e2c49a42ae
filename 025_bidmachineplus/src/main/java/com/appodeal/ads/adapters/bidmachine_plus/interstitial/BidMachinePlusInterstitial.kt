/*
 * Wraps one network interstitial ad in the mediation interstitial contract. Load builds the ad
 * from the shared, initialized SDK and the unit's placement id, then stores it in one field. Show,
 * destroy and the auction win and loss hooks all act on that stored instance, so until load has
 * run they do nothing or fail. Load results reach the mediation callback through the listener set
 * on the ad.
 */
package com.appodeal.ads.adapters.bidmachine_plus.interstitial

import android.app.Activity
import com.appodeal.ads.ShowError.NetworkShowError.ErrorDuringShow
import com.appodeal.ads.adapters.bidmachine_plus.BidMachinePlusAdUnitParams
import com.appodeal.ads.adapters.bidmachine_plus.BidMachinePlusInitializer
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams
import io.bidmachine.plus.InterstitialAd

class BidMachinePlusInterstitial : UnifiedInterstitial<BidMachinePlusAdUnitParams>() {

    /**
     * Set in load before the network load starts and cleared in onDestroy. While it is null, show
     * reports a failure and the other hooks skip the ad.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedInterstitialParams,
        adUnitParams: BidMachinePlusAdUnitParams,
        callback: UnifiedInterstitialCallback
    ) {
        // Loading cannot start without a resumed activity. Returning the callback's Unit result
        // ends load right after the failure is reported.
        val activity = contextProvider.resumedActivity ?: return callback.onAdLoadFailed(
            LoadingError.InternalError
        )
        // Only an initialized SDK instance can be used for loading
        val sdk = BidMachinePlusInitializer.bidMachine?.takeIf { it.isInitialized } ?: return callback.onAdLoadFailed(
            LoadingError.InternalError
        )
        val interstitialAd = InterstitialAd(sdk, adUnitParams.placementId)
        // The ad is stored before loading, so a destroy or auction notice that arrives mid-load
        // still reaches this instance.
        this.interstitialAd = interstitialAd
        interstitialAd.setListener(BidMachineInterstitialListener(callback))
        interstitialAd.load(activity)

    }

    override fun show(activity: Activity, callback: UnifiedInterstitialCallback) {
        val networkAd = interstitialAd
        // An ad that is missing, not yet loaded or expired is reported as a show error instead of
        // being shown.
        if (networkAd != null && networkAd.isLoaded && !networkAd.isExpired) {
            networkAd.show(activity)
        } else {
            callback.onAdShowFailed(ErrorDuringShow)
        }
    }

    override fun onDestroy() {
        interstitialAd?.setListener(null)
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override fun onMediationWin() {
        super.onMediationWin()

        interstitialAd?.notifyWin()
    }

    override fun onMediationLoss(winnerNetwork: String?, winnerPrice: Double) {
        super.onMediationLoss(winnerNetwork, winnerPrice)

        // The network call takes the winning price before the winner name, the reverse of this
        // method's parameter order.
        interstitialAd?.notifyLoss(winnerPrice, winnerNetwork)
    }
}
