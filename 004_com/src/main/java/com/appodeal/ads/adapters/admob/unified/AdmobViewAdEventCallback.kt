/*
 * Forwards banner ad events from the Google Mobile Ads SDK to the unified view ad callback. Click
 * and paid events are forwarded through onMainThread, and paid events turn the AdValue into
 * impression-level data using the ad's response info.
 */
package com.appodeal.ads.adapters.admob.unified

import com.appodeal.ads.unified.UnifiedViewAdCallback
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdEventCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo

class AdmobViewAdEventCallback(
    private val callback: UnifiedViewAdCallback,
    private val responseInfo: () -> ResponseInfo,
) : BannerAdEventCallback {
    override fun onAdClicked() = onMainThread {
        callback.onAdClicked()
    }

    override fun onAdPaid(adValue: AdValue) = onMainThread {
        callback.onAdRevenueReceived(adValue.toImpressionLevelData(responseInfo()))
    }

    /**
     * Each remaining override only calls the interface default, so none of these events reach the
     * unified callback.
     */
    override fun onAppEvent(name: String, data: String?) {
        super.onAppEvent(name, data)
    }

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
    }

    override fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {
        super.onAdFailedToShowFullScreenContent(fullScreenContentError)
    }

    override fun onAdImpression() {
        super.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
    }
}
