package com.appodeal.ads.adapters.applovin_max.mediation.amazon

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/** The MAX local extra of a bid: "amazon_ad_response" with the bid, or "amazon_ad_error" with the error. */
internal suspend fun requestBid(size: DTBAdSize): Pair<String, Any?> = suspendCancellableCoroutine { continuation ->
    DTBAdRequest().apply { setSizes(size) }.loadAd(object : DTBAdCallback {
        override fun onSuccess(response: DTBAdResponse) = continuation.resume("amazon_ad_response" to response)
        override fun onFailure(error: AdError) = continuation.resume("amazon_ad_error" to error)
    })
}

suspend fun requestBannerBid(size: DTBAdSize) = requestBid(size)

/** The extra of an interstitial's bid, or null where the bid takes longer than the timeout (ms). */
object AmazonInterstitialLoader {
    suspend fun loadAd(size: DTBAdSize, timeout: Long) = withTimeoutOrNull(timeout) { requestBid(size) }
}

object AmazonRewardedLoader {
    suspend fun loadAd(size: DTBAdSize, timeout: Long) = withTimeoutOrNull(timeout) { requestBid(size) }
}
