/*
 * Turns demand-only rewarded video events into calls on one unified callback and ignores events
 * whose instance id differs from its own. The loaded flag is passed in and then set by the first
 * successful load. It decides whether a load result is new or late. A new success makes this
 * callback the only rewarded revenue entry and reports a load, while any later success or failure
 * reports expiry instead.
 */
package com.appodeal.ads.adapters.ironsource.rewarded_video

import android.text.TextUtils
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.ironsource.IronSourceNetwork
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal class RewardedVideoListener(
    private val instanceId: String,
    private val callback: UnifiedRewardedCallback,
    var loaded: Boolean
) : ISDemandOnlyRewardedVideoListener {
    override fun onRewardedVideoAdOpened(instanceId: String) {
        // Events for other instances are dropped here; only show failure does work, its revenue
        // removal, before this check.
        if (!TextUtils.equals(instanceId, this.instanceId)) return
        callback.onAdShown()
    }

    override fun onRewardedVideoAdClosed(instanceId: String) {
        if (!TextUtils.equals(instanceId, this.instanceId)) return
        callback.onAdClosed()
    }

    override fun onRewardedVideoAdLoadSuccess(instanceId: String) {
        if (!TextUtils.equals(instanceId, this.instanceId)) return
        // Example: with loaded starting false, the first success sets it true; a later success or
        // failure for the same id then reports expiry.
        if (loaded) {
            callback.onAdExpired()
        } else {
            IronSourceNetwork.adRevenueListener.apply {
                val adUnitType = IronSource.AD_UNIT.REWARDED_VIDEO
                // adUnitType is fixed to REWARDED_VIDEO, so only the rewarded map is cleared and
                // given this callback.
                when (adUnitType) {
                    IronSource.AD_UNIT.REWARDED_VIDEO -> {
                        rewardedCallbacks.clear()
                        rewardedCallbacks[instanceId] = callback
                    }
                    IronSource.AD_UNIT.INTERSTITIAL -> {
                        interstitialCallbacks.clear()
                        interstitialCallbacks[instanceId] = callback
                    }
                    else -> Unit
                }
            }
            loaded = true
            callback.onAdLoaded()
        }
    }

    override fun onRewardedVideoAdLoadFailed(instanceId: String, error: IronSourceError?) {
        if (!TextUtils.equals(instanceId, this.instanceId)) return
        if (loaded) {
            callback.onAdExpired()
        } else {
            // When no ad is loaded, the error's message and code are printed and the code is
            // mapped; with no error object, null is reported.
            error?.run {
                callback.printError(errorMessage, errorCode)
                callback.onAdLoadFailed(IronSourceNetwork.mapError(errorCode))
            } ?: kotlin.run {
                callback.onAdLoadFailed(null)
            }
        }
    }

    override fun onRewardedVideoAdRewarded(instanceId: String) {
        if (!TextUtils.equals(instanceId, this.instanceId)) return
        // The reward event is reported to the callback as the ad finishing.
        callback.onAdFinished()
    }

    override fun onRewardedVideoAdShowFailed(instanceId: String, error: IronSourceError?) {
        // This runs before the instance check, so a show failure for any instance id removes that
        // id's rewarded revenue callback.
        IronSourceNetwork.adRevenueListener.apply {
            val adUnitType = IronSource.AD_UNIT.REWARDED_VIDEO
            when (adUnitType) {
                IronSource.AD_UNIT.REWARDED_VIDEO -> rewardedCallbacks.remove(instanceId)
                IronSource.AD_UNIT.INTERSTITIAL -> interstitialCallbacks.remove(instanceId)
                else -> Unit
            }
        }
        if (!TextUtils.equals(instanceId, this.instanceId)) return
        error?.run {
            callback.printError(errorMessage, errorCode)
        }
        // Message and code are both null when the SDK passes no error.
        callback.onAdShowFailed(
            ShowError.NetworkShowError.ErrorOnCallback(error?.errorMessage, error?.errorCode)
        )
    }

    override fun onRewardedVideoAdClicked(instanceId: String) {
        if (!TextUtils.equals(instanceId, this.instanceId)) return
        callback.onAdClicked()
    }
}
