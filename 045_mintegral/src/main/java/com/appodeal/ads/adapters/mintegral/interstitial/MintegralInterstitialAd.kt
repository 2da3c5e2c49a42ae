/*
 * Loads and shows a Mintegral full-screen interstitial through the unified interstitial contract.
 * load builds one handler from the adapter's placement and unit ids, sets its mute mode and
 * listener, starts loading, and then stores the handler. show later uses that stored handler.
 * Network events reach the caller only through the private listener, which turns them into unified
 * callback calls.
 */
package com.appodeal.ads.adapters.mintegral.interstitial

import android.app.Activity
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.mintegral.MintegralAdapter
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

class MintegralInterstitialAd : UnifiedInterstitial<MintegralAdapter>() {
    /**
     * Set only at the end of load and cleared by onDestroy, so show finds null before any load and
     * after destroy.
     */
    private var handler: MBNewInterstitialHandler? = null

    override fun onDestroy() {
        handler = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedInterstitialParams,
        adUnitParams: MintegralAdapter,
        callback: UnifiedInterstitialCallback
    ) {
        val handler = MBNewInterstitialHandler(
            contextProvider.applicationContext,
            adUnitParams.placementId,
            adUnitParams.unitId,
        ).also {
            it.setInterstitialVideoListener(InterstitialListenerAdapter(callback))
            // 1 — set audio off
            // 2 — set audio on
            val muteValue = if (adUnitParams.muteVideo) 1 else 2
            it.playVideoMute(muteValue)
        }
        handler.load()
        this.handler = handler
    }

    override fun show(activity: Activity, callback: UnifiedInterstitialCallback) {
        // Shows only when a handler exists and reports ready. A null handler and isReady false
        // both fall through to ErrorDuringShow, so the caller gets a show failure instead of
        // silence.
        handler?.takeIf {
            it.isReady
        }?.show() ?: callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
    }

    private class InterstitialListenerAdapter(
        private val callback: UnifiedInterstitialCallback
    ) : NewInterstitialListener {
        /**
         * Left empty so that loaded is reported only once resources finish, in
         * onResourceLoadSuccess.
         */
        override fun onLoadCampaignSuccess(ids: MBridgeIds?) {
        }

        override fun onResourceLoadSuccess(ids: MBridgeIds?) {
            callback.onAdLoaded()
        }

        /**
         * Any resource failure is reported as NoFill, and the network message is only logged.
         */
        override fun onResourceLoadFail(ids: MBridgeIds?, message: String?) {
            callback.printError(message, null)
            callback.onAdLoadFailed(LoadingError.NoFill)
        }

        override fun onAdShow(ids: MBridgeIds?) {
            callback.onAdShown()
        }

        override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
            callback.onAdClosed()
        }

        override fun onShowFail(ids: MBridgeIds?, message: String?) {
            callback.printError(message, null)
            // A null message becomes an empty string in the error.
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(message.orEmpty()))
        }

        override fun onAdClicked(ids: MBridgeIds?) {
            callback.onAdClicked()
        }

        override fun onEndcardShow(ids: MBridgeIds?) {
        }

        override fun onVideoComplete(ids: MBridgeIds?) {
            callback.onAdFinished()
        }

        override fun onAdCloseWithNIReward(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
        }
    }
}
