/*
 * Relays the Google SDK's app open ad events to a MAX app open listener, logging each one through
 * the adapter with the placement id. Display failure, impression, click and dismissal are each
 * handed to onMainThread, which makes the matching listener call. The screen-shown event is only
 * logged. The class holds no state beyond its three constructor values.
 */
package com.applovin.mediation.adapters

import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAdEventCallback
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.applovin.mediation.adapters.nextgen.toMaxAdapterError

class AppOpenAdEventForwarder(
    private val adapter: GoogleNextGenMediationAdapterBase,
    private val placementId: String,
    private val listener: MaxAppOpenAdapterListener
) : AppOpenAdEventCallback {

    /**
     * Only logged. MAX is told the ad was displayed from onAdImpression instead.
     */
    override fun onAdShowedFullScreenContent() {
        adapter.log("App open ad shown: $placementId")
    }

    override fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {
        // The error is converted once, before logging, so the log line and the listener get the
        // same MaxAdapterError.
        val maxAdapterError = fullScreenContentError.toMaxAdapterError()
        adapter.log("App open ad ($placementId) failed to show with error: $maxAdapterError")
        onMainThread {
            notifyDisplayFailed(maxAdapterError)
        }
    }

    /**
     * This impression is what MAX receives as the ad being displayed, so the displayed call comes
     * after the ad is already on screen.
     */
    override fun onAdImpression() {
        adapter.log("App open ad impression recorded: $placementId")
        onMainThread {
            notifyDisplayed()
        }
    }

    override fun onAdClicked() {
        adapter.log("App open ad clicked: $placementId")
        onMainThread {
            notifyClicked()
        }
    }

    /**
     * Dismissal maps to MAX's hidden event; the Google dismiss callback is the only one that
     * reports it.
     */
    override fun onAdDismissedFullScreenContent() {
        adapter.log("App open ad hidden: $placementId")
        onMainThread {
            notifyHidden()
        }
    }

    private fun notifyDisplayFailed(error: MaxAdapterError) {
        listener.onAppOpenAdDisplayFailed(error)
    }

    private fun notifyDisplayed() {
        listener.onAppOpenAdDisplayed()
    }

    private fun notifyClicked() {
        listener.onAppOpenAdClicked()
    }

    private fun notifyHidden() {
        listener.onAppOpenAdHidden()
    }
}
