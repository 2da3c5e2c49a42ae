/*
 * Wraps one network rewarded ad in the mediation rewarded contract. Load needs a resumed activity
 * and an initialized shared SDK, and reports an internal error if either is missing. Otherwise it
 * creates the ad, stores it, attaches a listener over the mediation callback and starts loading.
 * Show plays the ad only while it is loaded and unexpired. Destroy and the auction notices act on
 * the same stored ad.
 */
package com.appodeal.ads.adapters.bidmachine_plus.rewarded

import android.app.Activity
import com.appodeal.ads.ShowError.NetworkShowError.ErrorDuringShow
import com.appodeal.ads.adapters.bidmachine_plus.BidMachinePlusAdUnitParams
import com.appodeal.ads.adapters.bidmachine_plus.BidMachinePlusInitializer
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import io.bidmachine.plus.RewardedAd

class BidMachinePlusRewarded : UnifiedRewarded<BidMachinePlusAdUnitParams>() {

    /**
     * Assigned in load before loading starts, so destroy and the win and loss notices can reach an
     * ad that is still loading. Cleared in onDestroy.
     */
    private var rewardedAd: RewardedAd? = null

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedRewardedParams,
        adUnitParams: BidMachinePlusAdUnitParams,
        callback: UnifiedRewardedCallback
    ) {
        val activity = contextProvider.resumedActivity ?: return callback.onAdLoadFailed(
            LoadingError.InternalError
        )
        // Only an initialized SDK instance can be used for loading
        val sdk = BidMachinePlusInitializer.bidMachine?.takeIf { it.isInitialized } ?: return callback.onAdLoadFailed(
            LoadingError.InternalError
        )

        // The first apply stores the ad and the second attaches the listener, so both are in place
        // before loading begins.
        RewardedAd(sdk, adUnitParams.placementId)
            .apply {
                rewardedAd = this
            }
            .apply {
                setListener(BidMachinePlusRewardedListener(callback))
            }
            .load(activity)
    }

    override fun show(activity: Activity, callback: UnifiedRewardedCallback) {
        val networkAd = rewardedAd
        // A missing, unloaded or expired ad fails with a show error rather than being played.
        if (networkAd != null && networkAd.isLoaded && !networkAd.isExpired) {
            networkAd.show(activity)
        } else {
            callback.onAdShowFailed(ErrorDuringShow)
        }
    }

    override fun onDestroy() {
        rewardedAd?.setListener(null)
        rewardedAd?.destroy()
        rewardedAd = null
    }

    override fun onMediationWin() {
        super.onMediationWin()

        rewardedAd?.notifyWin()
    }

    override fun onMediationLoss(winnerNetwork: String?, winnerPrice: Double) {
        super.onMediationLoss(winnerNetwork, winnerPrice)

        // Price comes before the winner name in the network call, the reverse of this method's
        // parameter order.
        rewardedAd?.notifyLoss(winnerPrice, winnerNetwork)
    }
}
