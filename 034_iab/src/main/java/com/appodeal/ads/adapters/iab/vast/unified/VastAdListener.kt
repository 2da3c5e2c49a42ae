/*
 * Turns VAST request and player events into calls on a single unified fullscreen callback. Load
 * and show failures are logged through printError before they are reported. Clicks go through this
 * listener's own ClickTracker, and its result is handed back to the IAB click callback. Every
 * override is final, so a subclass only fixes the callback type.
 */
package com.appodeal.ads.adapters.iab.vast.unified

import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.iab.utils.ClickTracker.ClickTrackListener
import com.appodeal.ads.adapters.iab.utils.ClickTracker
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.explorestack.iab.IabError
import com.explorestack.iab.utils.IabClickCallback
import com.explorestack.iab.vast.VastActivityListener
import com.explorestack.iab.vast.VastRequest
import com.explorestack.iab.vast.VastRequestListener
import com.explorestack.iab.vast.activity.VastActivity

abstract class VastAdListener<UnifiedCallbackType : UnifiedFullscreenAdCallback>(
    val callback: UnifiedCallbackType,
    val params: VastAdParams
) : VastRequestListener, VastActivityListener {

    val clickTracker = ClickTracker()

    final override fun onVastLoaded(vastRequest: VastRequest) {
        callback.onAdLoaded()
    }

    final override fun onVastLoadFailed(vastRequest: VastRequest, iabError: IabError) {
        callback.printError(iabError.message, iabError.code)
        // Maps IabError codes to loading errors
        val loadingError = when (iabError.code) {
            // Codes not listed here, such as 4 or any negative code, fall through to NoFill. Codes
            // 0 and 6 both give InternalError.
            0, 6 -> LoadingError.InternalError
            1 -> LoadingError.ConnectionError
            2 -> LoadingError.IncorrectAdunit
            3 -> LoadingError.IncorrectCreative
            5 -> LoadingError.TimeoutError
            else -> LoadingError.NoFill
        }
        callback.onAdLoadFailed(loadingError)
    }

    /**
     * vastRequest may be null and is not used. The error's message and code are passed on
     * unchanged inside the show error.
     */
    final override fun onVastShowFailed(vastRequest: VastRequest?, iabError: IabError) {
        callback.printError(iabError.message, iabError.code)
        callback.onAdShowFailed(
            ShowError.NetworkShowError.ErrorOnCallback(
                iabError.message,
                iabError.code
            )
        )
    }

    final override fun onVastShown(activity: VastActivity, vastRequest: VastRequest) {
        callback.onAdShown()
    }

    final override fun onVastClick(
        activity: VastActivity,
        vastRequest: VastRequest,
        iabClickCallback: IabClickCallback,
        clickThroughUrl: String?
    ) {
        // The tracker gets the click-through URL, which may be null, along with the params'
        // package name and timeout. Its listener reaches the callback as onAdClicked, and success
        // or error is reported back to the IAB SDK.
        clickTracker.track(
            activity,
            clickThroughUrl,
            params.packageName,
            params.trackTimeout,
            object : ClickTracker.TrackCallback {
                override fun onSuccess() = iabClickCallback.clickHandled()

                override fun onError() = iabClickCallback.clickHandleError()

                override fun setTrackListener(listener: ClickTrackListener?) {
                    callback.onAdClicked(listener)
                }
            }
        )
    }

    final override fun onVastComplete(activity: VastActivity, vastRequest: VastRequest) {
        // no-op
    }

    final override fun onVastDismiss(
        activity: VastActivity,
        vastRequest: VastRequest?,
        finished: Boolean
    ) {
        // Completion is ignored above and reported only here, at dismiss. When finished is true,
        // onAdFinished is sent before onAdClosed. When it is false, only onAdClosed is sent.
        if (finished) {
            callback.onAdFinished()
        }
        callback.onAdClosed()
    }
}
