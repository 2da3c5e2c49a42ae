/*
 * Adapts an InMobi interstitial to the rewarded ad contract. load builds the ad against the
 * currently resumed activity and attaches a listener that forwards InMobi events to the callback.
 * It then keeps the ad in a field for show, so show only works after load. onDestroy clears that
 * field, so any later show reports a failure.
 */
package com.appodeal.ads.adapters.inmobi.rewarded

import android.app.Activity
import com.appodeal.ads.ShowError.NetworkShowError.ErrorDuringShow
import com.appodeal.ads.adapters.inmobi.InmobiAdUnitParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import com.inmobi.ads.InMobiInterstitial

internal class InMobiRewardedAd : UnifiedRewarded<InmobiAdUnitParams>() {

    var interstitialAd: InMobiInterstitial? = null

    override fun onDestroy() {
        interstitialAd = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedRewardedParams,
        inmobiParams: InmobiAdUnitParams,
        rewardedCallback: UnifiedRewardedCallback,
    ) {
        val activity = contextProvider.resumedActivity
        // With no resumed activity, no ad is created and load fails with InternalError;
        // interstitialAd keeps its previous value.
        if (activity == null) {
            rewardedCallback.onAdLoadFailed(LoadingError.InternalError)
            return
        }
        val ad = InMobiInterstitial(
            activity,
            inmobiParams.placementId,
            RewardedAdEventListener(rewardedCallback)
        )
        ad.setExtras(inmobiParams.extras)
        ad.load()
        interstitialAd = ad
    }

    override fun show(activity: Activity, rewardedCallback: UnifiedRewardedCallback) {
        // Both a stored ad that is not ready yet and a missing ad report ErrorDuringShow.
        interstitialAd?.run {
            if (isReady()) {
                show()
            } else {
                rewardedCallback.onAdShowFailed(ErrorDuringShow)
            }
        } ?: run {
            rewardedCallback.onAdShowFailed(ErrorDuringShow)
        }
    }
}
