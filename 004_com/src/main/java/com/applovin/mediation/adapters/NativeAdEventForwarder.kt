/*
 * Passes a Google native ad's impression and click events to a MAX native ad listener. Each event
 * is logged through the adapter, and the listener call is posted via onMainThread.
 */
package com.applovin.mediation.adapters

import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdEventCallback

class NativeAdEventForwarder(
    private val adapter: GoogleNextGenMediationAdapterBase,
    private val listener: MaxNativeAdAdapterListener
) : NativeAdEventCallback {

    override fun onAdImpression() {
        adapter.log("Native ad shown")
        onMainThread {
            notifyDisplayed()
        }
    }

    override fun onAdClicked() {
        adapter.log("Native ad clicked")
        onMainThread {
            notifyClicked()
        }
    }

    private fun notifyDisplayed() {
        // Passes null as this call's argument, so no extra data goes with the impression.
        listener.onNativeAdDisplayed(null)
    }

    private fun notifyClicked() {
        listener.onNativeAdClicked()
    }
}
