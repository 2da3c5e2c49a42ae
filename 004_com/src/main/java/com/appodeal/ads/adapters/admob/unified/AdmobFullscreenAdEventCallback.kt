/*
 * Forwards the SDK's full-screen ad events to a unified full-screen callback, and switches to the
 * main thread before each call. The interstitial and rewarded subclasses add only their SDK
 * interface. A show failure is logged through printError and also reported as ErrorOnCallback,
 * which carries the SDK message and numeric code.
 */
package com.appodeal.ads.adapters.admob.unified

import com.appodeal.ads.ShowError
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdEventCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo

internal open class AdmobFullscreenAdEventCallback(
    private val callback: UnifiedFullscreenAdCallback,
    private val responseInfo: () -> ResponseInfo,
) : AdEventCallback {

    override fun onAdShowedFullScreenContent() {
        onMainThread { callback.onAdShown() }
    }

    override fun onAdDismissedFullScreenContent() {
        onMainThread { callback.onAdClosed() }
    }

    override fun onAdClicked() {
        onMainThread { callback.onAdClicked() }
    }

    override fun onAdPaid(adValue: AdValue) {
        // responseInfo is fetched at event time; if the conversion throws, the data is null and
        // that null is passed on.
        onMainThread { callback.onAdRevenueReceived(adValue.toImpressionLevelData(responseInfo())) }
    }

    override fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {
        onMainThread {
            callback.printError(fullScreenContentError.message, fullScreenContentError.code.value)
            callback.onAdShowFailed(
                ShowError.NetworkShowError.ErrorOnCallback(
                    fullScreenContentError.message,
                    fullScreenContentError.code.value,
                )
            )
        }
    }
}
