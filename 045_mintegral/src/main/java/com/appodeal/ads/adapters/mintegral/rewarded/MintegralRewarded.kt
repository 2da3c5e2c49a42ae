/*
 * Adapts the Mintegral reward video handler to the unified rewarded ad interface. load builds a
 * handler for the placement and unit ids, attaches a listener that forwards SDK events to the load
 * callback, and starts loading. show plays that stored handler only if it reports ready. The
 * handler field is shared by load, show and onDestroy, so show depends on an earlier load.
 */
package com.appodeal.ads.adapters.mintegral.rewarded

import android.app.Activity
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.mintegral.MintegralAdapter
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

class MintegralRewarded : UnifiedRewarded<MintegralAdapter>() {

    /**
     * Null before load and after onDestroy; show reports a null handler as a show failure.
     */
    var rewardVideoHandler: MBRewardVideoHandler? = null

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedRewardedParams,
        adUnitParams: MintegralAdapter,
        callback: UnifiedRewardedCallback
    ) {
        val handler = MBRewardVideoHandler(
            contextProvider.applicationContext,
            adUnitParams.placementId,
            adUnitParams.unitId
        ).apply {
            // The listener is attached before load() is called, so load results reach the callback
            // passed to load.
            setRewardVideoListener(RewardVideoAdapterListener(callback))
        }
        // 1 plays the video muted, 2 plays it with sound
        handler.playVideoMute(if (adUnitParams.muteVideo) 1 else 2)
        handler.load()
        rewardVideoHandler = handler
    }

    override fun show(activity: Activity, callback: UnifiedRewardedCallback) {
        rewardVideoHandler.let {
            // A handler that exists but is not ready, such as one still loading, fails the show
            // instead of playing.
            if (it != null && it.isReady) {
                it.show()
            } else {
                // This uses the callback passed to show, while all listener events go to the
                // callback given at load.
                callback.onAdShowFailed(
                    ShowError.NetworkShowError.ErrorDuringShow
                )
            }
        }
    }

    override fun onDestroy() {
        rewardVideoHandler = null
    }

    class RewardVideoAdapterListener(val callback: UnifiedRewardedCallback) :
        RewardVideoListener {

        /**
         * Ignored; only onVideoLoadSuccess reports the ad as loaded.
         */
        override fun onLoadSuccess(ids: MBridgeIds?) {
        }

        override fun onVideoLoadSuccess(ids: MBridgeIds?) {
            callback.onAdLoaded()
        }

        override fun onVideoLoadFail(ids: MBridgeIds?, message: String?) {
            callback.printError(message, null)
            // Every load failure is reported as NoFill, whatever the message says.
            callback.onAdLoadFailed(LoadingError.NoFill)
        }

        override fun onAdShow(ids: MBridgeIds?) {
            callback.onAdShown()
        }

        override fun onAdClose(ids: MBridgeIds?, info: RewardInfo?) {
            callback.onAdClosed()
        }

        override fun onShowFail(ids: MBridgeIds?, message: String?) {
            callback.printError(message, null)
            // A null message becomes an empty string.
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(message.orEmpty()))
        }

        override fun onVideoAdClicked(ids: MBridgeIds?) {
            callback.onAdClicked()
        }

        override fun onVideoComplete(ids: MBridgeIds?) {
            callback.onAdFinished()
        }

        /**
         * The end card showing is not forwarded.
         */
        override fun onEndcardShow(ids: MBridgeIds?) {
        }
    }
}
