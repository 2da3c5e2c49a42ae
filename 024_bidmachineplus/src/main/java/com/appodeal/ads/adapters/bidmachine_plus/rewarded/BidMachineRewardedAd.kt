/*
 * Adapts a BidMachine rewarded ad to the Appodeal unified rewarded contract. load needs a resumed
 * activity and an initialized shared BidMachine instance, then creates the ad, stores it, attaches
 * a RewardedAdListener built from the callback and starts loading. show plays the stored ad only
 * while it is loaded and unexpired. Win and loss notices go to the stored ad, and onDestroy
 * detaches and releases it.
 */
package com.appodeal.ads.adapters.bidmachine_plus.rewarded

import android.app.Activity
import com.appodeal.ads.ShowError.NetworkShowError.ErrorDuringShow
import com.appodeal.ads.adapters.bidmachine_plus.BidMachineAdUnitParams
import com.appodeal.ads.adapters.bidmachine_plus.BidMachineHolder
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import io.bidmachine.plus.RewardedAd

class BidMachineRewardedAd : UnifiedRewarded<BidMachineAdUnitParams>() {

    /**
     * Set by load and cleared by onDestroy; while null, win and loss calls do nothing and show
     * reports failure.
     */
    @JvmField
    var ad: RewardedAd? = null

    override fun onMediationWin() {
        super.onMediationWin()
        ad?.notifyWin()
    }

    override fun onMediationLoss(winner: String?, price: Double) {
        super.onMediationLoss(winner, price)
        ad?.notifyLoss(price, winner)
    }

    override fun onDestroy() {
        ad?.setListener(null)
        ad?.destroy()
        ad = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedRewardedParams,
        adUnitParams: BidMachineAdUnitParams,
        callback: UnifiedRewardedCallback
    ) {
        val activity = contextProvider.resumedActivity
        if (activity == null) {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }
        // Only use the shared BidMachine instance once it has finished initializing
        val bidMachine = BidMachineHolder.bidMachine?.takeIf { it.isInitialized }
        if (bidMachine == null) {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }
        val rewardedAd = RewardedAd(bidMachine, adUnitParams.placementId)
        // Stored before loading starts, so onDestroy and mediation results can reach an ad still
        // loading.
        ad = rewardedAd
        rewardedAd.setListener(RewardedAdListener(callback))
        rewardedAd.load(activity)
    }

    override fun show(activity: Activity, callback: UnifiedRewardedCallback) {
        // A local copy lets the null check smart-cast the mutable field.
        val ad = ad
        if (ad != null && ad.isLoaded && !ad.isExpired) {
            ad.show(activity)
        } else {
            callback.onAdShowFailed(ErrorDuringShow)
        }
    }
}
