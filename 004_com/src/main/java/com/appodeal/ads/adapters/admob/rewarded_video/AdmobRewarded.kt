/*
 * Loads one rewarded ad through the Google mobile ads SDK, keeps it, and later shows it, turning
 * SDK outcomes into calls on the unified rewarded callback. load builds a request from the ad unit
 * key plus the common parameters. On success it stores the ad and attaches an event callback that
 * forwards show, click, dismiss, revenue and show-failure events. show needs a prior successful
 * load, and onDestroy detaches and releases the stored ad.
 */
package com.appodeal.ads.adapters.admob.rewarded_video

import android.app.Activity
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.admob.AdmobAdUnitParams
import com.appodeal.ads.adapters.admob.unified.AdmobRewardedAdEventCallback
import com.appodeal.ads.adapters.admob.unified.applyCommonParams
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.appodeal.ads.adapters.admob.unified.toLoadingError
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd

class AdmobRewarded : UnifiedRewarded<AdmobAdUnitParams>() {
    /**
     * Set only by a successful load and cleared by onDestroy, so a show before load or after
     * destroy reports a show failure.
     */
    private var rewardedAd: RewardedAd? = null

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedRewardedParams,
        adUnitParams: AdmobAdUnitParams,
        callback: UnifiedRewardedCallback
    ) {
        RewardedAd.load(
            AdRequest.Builder(adUnitParams.key)
                .applyCommonParams(adUnitParams)
                .build(),
            object : AdLoadCallback<RewardedAd> {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    // The event callback is attached before onAdLoaded is reported, so events from
                    // a later show reach the unified callback; the lambda reads responseInfo only
                    // when a revenue event arrives.
                    ad.setAdEventCallback(AdmobRewardedAdEventCallback(callback) { ad.responseInfo })
                    onMainThread { callback.onAdLoaded() }
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    onMainThread {
                        callback.printError(error.message, error.code.value)
                        // The mapper returns null for codes it does not name, and those fall back
                        // to NoFill here.
                        callback.onAdLoadFailed(error.toLoadingError() ?: LoadingError.NoFill)
                    }
                }
            }
        )
    }

    override fun show(activity: Activity, callback: UnifiedRewardedCallback) {
        // onAdFinished is reported only when the user earns a reward, not when the ad is
        // dismissed.
        rewardedAd?.show(activity, object : OnUserEarnedRewardListener {
            override fun onUserEarnedReward(rewardItem: RewardItem) {
                onMainThread { callback.onAdFinished() }
            }
        }) ?: run {
            // Reached when no ad is stored, because the safe call on rewardedAd yields null.
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
        }
    }

    override fun onDestroy() {
        // The event callback is removed before destroy so that the released ad no longer forwards
        // events.
        rewardedAd?.setAdEventCallback(null)
        rewardedAd?.destroy()
        rewardedAd = null
    }
}
