/*
 * Turns MAX full-screen ad events and paid revenue into calls on the unified full-screen callback,
 * and maps MAX error codes and precision strings to the SDK's own types. BaseAdListener passes
 * each load, display, hide and click event straight to the callback. A failed load is printed
 * first and then mapped through toLoadingError. Paid revenue becomes ImpressionLevelData, which is
 * logged and then reported. The class is open, so listeners can extend it.
 */
package com.appodeal.ads.adapters.applovin_max

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxErrorCode
import com.appodeal.ads.ShowError
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.revenue.RevenuePrecision
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback

/**
 * Reports a full-screen MAX ad's events and paid revenue to the callback. The user's country and
 * segment go with the revenue to the log.
 */
open class BaseAdListener(
    private val callback: UnifiedFullscreenAdCallback,
    private val countryCode: String,
    private val segmentName: String?,
) : MaxAdListener, MaxAdRevenueListener {

    override fun onAdLoaded(ad: MaxAd) = callback.onAdLoaded()

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError) {
        // The raw MAX message and code are printed first, because toLoadingError keeps only the
        // category.
        callback.printError(error.message, error.code)
        callback.onAdLoadFailed(error.toLoadingError())
    }

    override fun onAdDisplayed(ad: MaxAd) = callback.onAdShown()

    /**
     * A display failure is not mapped to a LoadingError. MAX's message and code go into the show
     * error unchanged.
     */
    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError) =
        callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(error.message, error.code))

    override fun onAdHidden(ad: MaxAd) = callback.onAdClosed()

    override fun onAdClicked(ad: MaxAd) = callback.onAdClicked()

    /**
     * The eCPM is the revenue of one impression times 1000. A revenue of 0.0025 gives an eCPM of
     * 2.5.
     */
    override fun onAdRevenuePaid(ad: MaxAd) {
        // MAX reports the revenue of one impression, in USD.
        val data = ImpressionLevelData(
            ecpm = ad.revenue * 1000,
            revenue = ad.revenue,
            currency = "USD",
            precision = ad.revenuePrecision.toRevenuePrecision(),
            demandSource = ad.networkName,
            isRevenueFromNetwork = true,
        )
        logInternal("AppLovinMax", "revenue paid: $data, country $countryCode, segment $segmentName")
        callback.onAdRevenueReceived(data)
    }
}

/**
 * Only three MAX codes have a LoadingError of their own. Every other code, such as
 * FULLSCREEN_AD_NOT_READY, becomes InternalError.
 */
internal fun MaxError.toLoadingError(): LoadingError = when (code) {
    MaxErrorCode.NO_FILL -> LoadingError.NoFill
    MaxErrorCode.NETWORK_TIMEOUT -> LoadingError.TimeoutError
    MaxErrorCode.INVALID_AD_UNIT_ID -> LoadingError.IncorrectAdunit
    else -> LoadingError.InternalError
}

/**
 * The strings must match exactly, including case. Null or any other string gives Undefined.
 */
internal fun String?.toRevenuePrecision(): RevenuePrecision = when (this) {
    "exact" -> RevenuePrecision.Exact
    "publisher_defined" -> RevenuePrecision.PublisherDefined
    "estimated" -> RevenuePrecision.Estimated
    else -> RevenuePrecision.Undefined
}
