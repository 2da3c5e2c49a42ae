/*
 * Forwards a Google banner's impression and click events to a MAX ad view listener. Each event is
 * logged with the format label and placement id, and the listener call is then posted through
 * onMainThread. The impression is reported to MAX as the ad being displayed.
 */
package com.applovin.mediation.adapters

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdEventCallback

class BannerAdEventForwarder(
    private val adapter: GoogleNextGenMediationAdapterBase,
    private val placementId: String,
    private val adFormat: MaxAdFormat,
    private val listener: MaxAdViewAdapterListener
) : BannerAdEventCallback {

    override fun onAdImpression() {
        // The format label makes the same forwarder's logs tell banner, leader and other ad view
        // formats apart.
        adapter.log("${adFormat.label} ad shown: $placementId")
        onMainThread {
            notifyDisplayed()
        }
    }

    override fun onAdClicked() {
        adapter.log("${adFormat.label} ad clicked: $placementId")
        onMainThread {
            notifyClicked()
        }
    }

    private fun notifyDisplayed() {
        listener.onAdViewAdDisplayed()
    }

    private fun notifyClicked() {
        listener.onAdViewAdClicked()
    }
}
