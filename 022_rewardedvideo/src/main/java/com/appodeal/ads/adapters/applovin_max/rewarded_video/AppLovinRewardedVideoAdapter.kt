/*
 * Adapts an AppLovin MAX rewarded ad to the UnifiedRewarded interface. load needs a resumed
 * activity, gets the SDK from the ad unit params, creates the ad, attaches one listener for both
 * revenue and ad events, then starts loading in a coroutine. show displays the ad only when it
 * reports ready. onDestroy cancels that load and releases the ad, so the shared rewardedAd and job
 * fields tie the three calls together.
 */
package com.appodeal.ads.adapters.applovin_max.rewarded_video

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.appodeal.ads.AdUnitParams
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.applovin_max.AppLovinAdUnitParams
import com.appodeal.ads.adapters.applovin_max.BaseAdListener
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedAdCallback
import com.appodeal.ads.unified.UnifiedAdParams
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AppLovinRewardedVideoAdapter : UnifiedRewarded<AppLovinAdUnitParams>() {

    /**
     * Loading coroutines run on the Default dispatcher, off the caller's thread.
     */
    @JvmField
    val scope = CoroutineScope(Dispatchers.Default)
    @JvmField
    var rewardedAd: MaxRewardedAd? = null
    @JvmField
    var job: Job? = null

    override fun onDestroy() {
        // Cancelling the job first stops any pending load; nulling the field afterwards makes a
        // later show report failure.
        job?.cancel("Rewarded ad was destroyed")
        rewardedAd?.destroy()
        rewardedAd = null
    }

    override fun load(
        contextProvider: ContextProvider,
        unifiedAdParams: UnifiedRewardedParams,
        adUnitParams: AppLovinAdUnitParams,
        callback: UnifiedRewardedCallback
    ) {
        val activity = contextProvider.resumedActivity
        // Without a resumed activity no ad is created and the load fails with InternalError.
        if (activity == null) {
            callback.onAdLoadFailed(LoadingError.InternalError)
            return
        }

        val sdk = adUnitParams.getSdk(activity)

        val countryCode = sdk.configuration.countryCode
        // The segment may be null; the listener accepts that.
        val segmentName = sdk.userSegment?.name
        val adUnitId = adUnitParams.adUnitId

        // The same listener instance receives revenue and ad lifecycle events.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, sdk, activity).apply {
            AdEventListener(callback, countryCode, segmentName).also {
                setRevenueListener(it)
                setListener(it)
            }
        }

        // The non-null assertion holds because rewardedAd was just assigned; the job is kept so
        // onDestroy can cancel it.
        job = scope.launch(block = LoadAdCoroutine(rewardedAd!!, adUnitParams))
    }

    override fun show(
        activity: Activity,
        callback: UnifiedRewardedCallback
    ) {
        // A null ad and an unready ad both take the failure branch.
        if (rewardedAd?.isReady == true) {
            rewardedAd?.showAd()
        } else {
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
        }
    }

    class AdEventListener(
        @JvmField val rewardedCallback: UnifiedRewardedCallback,
        countryCode: String, segmentName: String?
    ) : BaseAdListener(rewardedCallback, countryCode, segmentName),
        MaxRewardedAdListener {

        @Deprecated("Deprecated in Java")
        override fun onRewardedVideoStarted(maxAd: MaxAd) {}

        @Deprecated("Deprecated in Java")
        override fun onRewardedVideoCompleted(maxAd: MaxAd) {}

        /**
         * Earning the reward is reported as onAdFinished; the deprecated start and completion
         * hooks above do nothing.
         */
        override fun onUserRewarded(maxAd: MaxAd, reward: MaxReward) {
            rewardedCallback.onAdFinished()
        }
    }
}
