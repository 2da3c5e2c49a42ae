/*
 * Turns demand-only interstitial events for one ad into calls on its unified callback, keeping the
 * shared revenue map and network state in step. A first ready event registers the callback for
 * revenue and reports a load. A ready event that arrives after the instance is already marked
 * loaded or failed still registers the callback. It then unsubscribes the instance and clears the
 * in-progress flag, and it reports expiry only when the instance is loaded. Load failure, close
 * and show failure each unsubscribe the instance too.
 */
package com.appodeal.ads.adapters.ironsource.interstitial

import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.ironsource.IronSourceNetwork
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.logger.IronSourceError

internal class InterstitialListener(
    private val instance: IronSourceInterstitial,
    private val callback: UnifiedInterstitialCallback
) : ISDemandOnlyInterstitialListener {
    override fun onInterstitialAdReady(instanceId: String) {
        // When the instance is already marked loaded or failed, this ready event is not treated as
        // a fresh load result.
        if (instance.loaded || instance.failed) {
            IronSourceNetwork.adRevenueListener.apply {
                val adUnitType = IronSource.AD_UNIT.INTERSTITIAL
                // adUnitType is fixed to INTERSTITIAL, so only that branch runs: the interstitial
                // map is cleared and then holds just this instance's callback.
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
            IronSourceNetwork.unsubscribeInterstitialListener(instanceId)
            IronSourceNetwork.setInProgressInstance(false)
            // A failed instance gets no callback here; only a loaded one is told its ad expired.
            if (instance.loaded) {
                callback.onAdExpired()
            }
        } else {
            // Clearing first leaves a single interstitial revenue entry, so an impression for an
            // older instance finds no callback.
            IronSourceNetwork.adRevenueListener.interstitialCallbacks.clear()
            IronSourceNetwork.adRevenueListener.interstitialCallbacks[instanceId] = callback
            callback.onAdLoaded()
        }
    }

    override fun onInterstitialAdLoadFailed(instanceId: String, error: IronSourceError?) {
        IronSourceNetwork.unsubscribeInterstitialListener(instanceId)
        IronSourceNetwork.prepareInstance()
        // With an error, its message and code are printed and the code is mapped; without one, the
        // failure is reported with null.
        error?.run {
            callback.printError(errorMessage, errorCode)
            callback.onAdLoadFailed(IronSourceNetwork.mapError(errorCode))
        } ?: kotlin.run {
            callback.onAdLoadFailed(null)
        }
    }

    override fun onInterstitialAdOpened(instanceId: String) {
        callback.onAdShown()
    }

    override fun onInterstitialAdClosed(instanceId: String) {
        IronSourceNetwork.unsubscribeInterstitialListener(instanceId)
        IronSourceNetwork.setInProgressInstance(false)
        callback.onAdClosed()
    }

    override fun onInterstitialAdShowFailed(instanceId: String, error: IronSourceError?) {
        IronSourceNetwork.unsubscribeInterstitialListener(instanceId)
        // Drops this instance's revenue callback so a later impression is not forwarded for a show
        // that failed.
        IronSourceNetwork.adRevenueListener.apply {
            val adUnitType = IronSource.AD_UNIT.INTERSTITIAL
            when (adUnitType) {
                IronSource.AD_UNIT.REWARDED_VIDEO -> rewardedCallbacks.remove(instanceId)
                IronSource.AD_UNIT.INTERSTITIAL -> interstitialCallbacks.remove(instanceId)
                else -> Unit
            }
        }
        IronSourceNetwork.setInProgressInstance(false)
        error?.run {
            callback.printError(errorMessage, errorCode)
        }
        // The show error carries the message and code, both null when no error object was given.
        callback.onAdShowFailed(
            ShowError.NetworkShowError.ErrorOnCallback(error?.errorMessage, error?.errorCode)
        )
    }

    override fun onInterstitialAdClicked(instanceId: String) {
        callback.onAdClicked()
    }
}
