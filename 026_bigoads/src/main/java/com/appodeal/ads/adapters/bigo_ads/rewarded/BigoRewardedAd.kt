/*
 * Loads and shows a BIGO rewarded video ad through the Appodeal unified rewarded interface. load
 * builds a request for the slot id and a loader wired to an inner listener. When the SDK reports a
 * loaded ad, that listener stores it in rewardVideoAd, so show only works after a successful load.
 * The same listener is attached as the interaction listener at show time. onDestroy destroys the
 * ad and clears both references.
 */
package com.appodeal.ads.adapters.bigo_ads.rewarded

import android.app.Activity
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.bigo_ads.BigoAdsAdUnitParams
import com.appodeal.ads.adapters.bigo_ads.unified.BigoFullscreenAdListener
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest

class BigoRewardedAd : UnifiedRewarded<BigoAdsAdUnitParams>() {

    private var rewardVideoAd: RewardVideoAd? = null
    /**
     * Created in load and reused in show, so interaction events go to the callback given to load,
     * not the one given to show.
     */
    private var listener: RewardedAdLoadListener? = null

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedRewardedParams,
        adUnitParams: BigoAdsAdUnitParams,
        callback: UnifiedRewardedCallback
    ) {
        // Each load replaces the previous listener, tying later events to this call's callback.
        listener = RewardedAdLoadListener(callback)
        val rewardVideoAdRequest = RewardVideoAdRequest.Builder()
            .withSlotId(adUnitParams.slotId)
            .build()
        val rewardVideoAdLoader = RewardVideoAdLoader.Builder()
            .withAdLoadListener(listener)
            .build()
        rewardVideoAdLoader.loadAd(rewardVideoAdRequest)
    }

    override fun onDestroy() {
        rewardVideoAd?.destroy()
        rewardVideoAd = null
        listener = null
    }

    override fun show(activity: Activity, callback: UnifiedRewardedCallback) {
        // Reports a show failure when no ad has loaded, when onDestroy has cleared the ad, or when
        // the loaded ad has expired.
        rewardVideoAd?.takeIf { !it.isExpired }?.apply {
            setAdInteractionListener(listener)
            show()
        } ?: callback.onAdShowFailed(
            ShowError.NetworkShowError.ErrorDuringShow
        )
    }

    inner class RewardedAdLoadListener(callback: UnifiedRewardedCallback) :
        BigoFullscreenAdListener<RewardVideoAd, UnifiedRewardedCallback>(callback) {

        override fun onAdLoaded(ad: RewardVideoAd) {
            super.onAdLoaded(ad)
            // The ad is stored after super.onAdLoaded, so the callback hears onAdLoaded before
            // rewardVideoAd is set.
            rewardVideoAd = ad
        }
    }
}
