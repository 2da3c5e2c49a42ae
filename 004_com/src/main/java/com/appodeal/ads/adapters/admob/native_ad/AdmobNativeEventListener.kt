/*
 * Forwards paid and click events from a native ad to the mediation callback, each posted through
 * onMainThread. For revenue, it turns the AdValue and the response info, fetched when the event
 * fires, into impression-level data.
 */
package com.appodeal.ads.adapters.admob.native_ad

import com.appodeal.ads.adapters.admob.unified.onMainThread
import com.appodeal.ads.adapters.admob.unified.toImpressionLevelData
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdEventCallback

class AdmobNativeEventListener(
    private val callback: UnifiedNativeCallback,
    private val responseInfo: () -> ResponseInfo?,
) : NativeAdEventCallback {
    override fun onAdPaid(adValue: AdValue) {
        onMainThread { dispatchAdRevenue(adValue) }
    }

    override fun onAdClicked() {
        onMainThread { dispatchAdClicked() }
    }

    /**
     * responseInfo may return null, and that null is passed on to toImpressionLevelData.
     */
    private fun dispatchAdRevenue(value: AdValue) =
        callback.onAdRevenueReceived(value.toImpressionLevelData(responseInfo.invoke()))

    private fun dispatchAdClicked() {
        callback.onAdClicked()
    }
}
