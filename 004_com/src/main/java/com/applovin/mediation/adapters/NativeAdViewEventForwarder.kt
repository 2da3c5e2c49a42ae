/*
 * Forwards impression and click events from a Google native ad used in a MAX ad view format to a
 * MAX ad view listener. MAX receives them as ad view display and click events. Each event is
 * logged with the format label and posted through onMainThread.
 */
package com.applovin.mediation.adapters

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdEventCallback

class NativeAdViewEventForwarder(
    private val adapter: GoogleNextGenMediationAdapterBase,
    private val adFormat: MaxAdFormat,
    private val listener: MaxAdViewAdapterListener
) : NativeAdEventCallback {

    override fun onAdImpression() {
        adapter.log("Native ${adFormat.label} ad shown")
        onMainThread {
            notifyDisplayed()
        }
    }

    override fun onAdClicked() {
        adapter.log("Native ${adFormat.label} ad clicked")
        onMainThread {
            notifyClicked()
        }
    }

    private fun notifyDisplayed() {
        // Uses the ad view listener rather than a native one, so MAX treats this as an ad view
        // display.
        listener.onAdViewAdDisplayed()
    }

    private fun notifyClicked() {
        listener.onAdViewAdClicked()
    }
}
