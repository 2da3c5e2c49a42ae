/*
 * Relays MraidView failure events to a unified view-ad callback. Load failures, show failures and
 * expiry are each printed with their message and code first. Load error codes are mapped to
 * LoadingError values the same way as for fullscreen ads. Expand, close, shown and video-play
 * events are final no-ops, so subclasses cannot react to them. Browser opens go to the click
 * tracker using the view's own context.
 */
package com.appodeal.ads.adapters.iab.mraid.unified

import com.appodeal.ads.ShowError
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedViewAdCallback
import com.explorestack.iab.IabError
import com.explorestack.iab.mraid.MraidView
import com.explorestack.iab.mraid.MraidViewListener
import com.explorestack.iab.utils.IabClickCallback

abstract class MraidViewAdListener<UnifiedCallbackType : UnifiedViewAdCallback> constructor(
    callback: UnifiedCallbackType,
    adParams: MraidAdParams
) : MraidAdController<UnifiedCallbackType>(callback, adParams), MraidViewListener {

    /**
     * Expanding or closing the view produces no unified callback.
     */
    final override fun onExpand(mraidView: MraidView) {}
    final override fun onClose(mraidView: MraidView) {}

    final override fun onLoadFailed(mraidView: MraidView, iabError: IabError) {
        callback.printError(iabError.message, iabError.code)
        callback.onAdLoadFailed(
            when (iabError.code) {
                // For example, code 1 becomes ConnectionError, code 3 becomes IncorrectCreative,
                // and an unlisted code such as 4 becomes NoFill.
                0, 6 ->
                    LoadingError.InternalError
                1 ->
                    LoadingError.ConnectionError
                2 ->
                    LoadingError.IncorrectAdunit
                3 ->
                    LoadingError.IncorrectCreative
                5 ->
                    LoadingError.TimeoutError
                else ->
                    LoadingError.NoFill
            }
        )
    }

    final override fun onShowFailed(mraidView: MraidView, iabError: IabError) {
        callback.printError(iabError.message, iabError.code)
        // The IAB message and code are wrapped in ErrorOnCallback.
        callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(iabError.message, iabError.code))
    }

    final override fun onExpired(mraidView: MraidView, iabError: IabError) {
        callback.printError(iabError.message, iabError.code)
        // The error only goes to the log, and onAdExpired is called without it.
        callback.onAdExpired()
    }

    /**
     * onAdShown is never called from this class.
     */
    final override fun onShown(mraidView: MraidView) {}
    final override fun onPlayVideo(mraidView: MraidView, url: String) {}
    /**
     * The context comes from mraidView because this class holds none. The callback parameter
     * shadows the inherited one, so the IabClickCallback is what reaches MraidClickHandler.
     */
    final override fun onOpenBrowser(
        mraidView: MraidView,
        url: String,
        callback: IabClickCallback
    ) = clickTracker.track(
        mraidView.context,
        url,
        adParams.packageName,
        adParams.trackTimeout,
        MraidClickHandler(this, callback)
    )
}
