/*
 * Relays MraidInterstitial events to a unified fullscreen callback. Load, show, expiry and close
 * events are forwarded. Each error is printed with its message and code before being passed on,
 * and load error codes are mapped to LoadingError values. Browser-open requests go to the
 * inherited click tracker, along with the ad's package name and track timeout and a
 * MraidClickHandler that pairs this listener with the IAB click callback. Among these overrides
 * only onClose is left open to subclasses.
 */
package com.appodeal.ads.adapters.iab.mraid.unified

import android.content.Context
import com.appodeal.ads.ShowError
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.explorestack.iab.IabError
import com.explorestack.iab.mraid.MraidInterstitial
import com.explorestack.iab.mraid.MraidInterstitialListener
import com.explorestack.iab.utils.IabClickCallback

/**
 * context is kept as a property because onOpenBrowser passes it to the click tracker.
 */
open class MraidFullscreenListener<UnifiedCallbackType : UnifiedFullscreenAdCallback>(
    val context: Context,
    callback: UnifiedCallbackType,
    adParams: MraidAdParams
) : MraidAdController<UnifiedCallbackType>(callback, adParams), MraidInterstitialListener {

    final override fun onLoaded(mraidInterstitial: MraidInterstitial) {
        callback.onAdLoaded()
    }

    final override fun onLoadFailed(mraidInterstitial: MraidInterstitial, iabError: IabError) {
        callback.printError(iabError.message, iabError.code)
        callback.onAdLoadFailed(
            when (iabError.code) {
                // Codes 0 and 6 both map to InternalError. Any code not listed, such as 4, falls
                // through to NoFill, while code 5 becomes TimeoutError.
                0, 6 -> LoadingError.InternalError
                1 -> LoadingError.ConnectionError
                2 -> LoadingError.IncorrectAdunit
                3 -> LoadingError.IncorrectCreative
                5 -> LoadingError.TimeoutError
                else -> LoadingError.NoFill
            }
        )
    }

    final override fun onShown(mraidInterstitial: MraidInterstitial) {
        callback.onAdShown()
    }

    final override fun onShowFailed(mraidInterstitial: MraidInterstitial, iabError: IabError) {
        callback.printError(iabError.message, iabError.code)
        // The show failure keeps the IAB message and code inside ErrorOnCallback.
        callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(iabError.message, iabError.code))
    }

    final override fun onExpired(mraidInterstitial: MraidInterstitial, iabError: IabError) {
        callback.printError(iabError.message, iabError.code)
        // The error is only printed; onAdExpired carries no error details.
        callback.onAdExpired()
    }

    /**
     * Not final, so a subclass may replace or extend the close report.
     */
    override fun onClose(mraidInterstitial: MraidInterstitial) {
        callback.onAdClosed()
    }

    /**
     * Video play requests are ignored.
     */
    final override fun onPlayVideo(mraidInterstitial: MraidInterstitial, url: String) {}
    /**
     * The parameter named callback shadows the inherited unified callback, so here callback is the
     * IabClickCallback handed to MraidClickHandler.
     */
    final override fun onOpenBrowser(
        mraidInterstitial: MraidInterstitial,
        url: String,
        callback: IabClickCallback
    ) = clickTracker.track(
        context,
        url,
        adParams.packageName,
        adParams.trackTimeout,
        MraidClickHandler(this, callback)
    )
}
