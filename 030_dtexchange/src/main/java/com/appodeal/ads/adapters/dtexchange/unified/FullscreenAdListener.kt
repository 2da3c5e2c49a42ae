/*
 * Turns DT Exchange SDK callbacks for a fullscreen ad into calls on one
 * UnifiedFullscreenAdCallback. A single instance serves as request, events and rewarded listener,
 * so load results, impressions, clicks, closes, display errors and rewards all reach the same
 * callback. Two onAdImpression overloads split the work: the one with ImpressionData reports
 * revenue, the one without reports the ad as shown. Browser and external-app notices are dropped.
 */
package com.appodeal.ads.adapters.dtexchange.unified

import com.appodeal.ads.ShowError
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveUnitController

internal class FullscreenAdListener(
    private val callback: UnifiedFullscreenAdCallback
) : InneractiveAdSpot.RequestListener,
    InneractiveFullScreenAdRewardedListener,
    InneractiveFullscreenAdEventsListenerWithImpressionData {

    override fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot) {
        callback.onAdLoaded()
    }

    /**
     * Logs the code's name, then maps it to a LoadingError. For example, LOAD_TIMEOUT goes to
     * TimeoutError and SPOT_DISABLED goes to IncorrectAdunit. Any code not listed falls to
     * InternalError, and so does a null code, because when on a nullable enum sends null to else.
     */
    override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot, errorCode: InneractiveErrorCode?) {
        callback.printError(errorCode?.name, errorCode)
        callback.onAdLoadFailed(
            when (errorCode) {
                InneractiveErrorCode.CONNECTION_ERROR -> LoadingError.ConnectionError
                InneractiveErrorCode.CONNECTION_TIMEOUT,
                InneractiveErrorCode.LOAD_TIMEOUT,
                InneractiveErrorCode.IN_FLIGHT_TIMEOUT -> LoadingError.TimeoutError
                InneractiveErrorCode.INVALID_INPUT,
                InneractiveErrorCode.SPOT_DISABLED,
                InneractiveErrorCode.UNSUPPORTED_SPOT -> LoadingError.IncorrectAdunit
                InneractiveErrorCode.NON_SECURE_CONTENT_DETECTED -> LoadingError.IncorrectCreative
                InneractiveErrorCode.NO_FILL -> LoadingError.NoFill
                InneractiveErrorCode.CANCELLED -> LoadingError.Canceled
                InneractiveErrorCode.ERROR_CONFIGURATION_MISMATCH -> LoadingError.AdTypeNotSupportedInAdapter
                else -> LoadingError.InternalError
            }
        )
    }

    /**
     * Revenue is reported separately from the shown event. It is converted through
     * ImpressionDataConverter.
     */
    override fun onAdImpression(spot: InneractiveAdSpot, impressionData: ImpressionData) {
        callback.onAdRevenueReceived(ImpressionDataConverter.toImpressionLevelData(impressionData))
    }

    override fun onAdDismissed(spot: InneractiveAdSpot) {
        callback.onAdClosed()
    }

    /**
     * This overload carries no impression data and only marks the ad as shown.
     */
    override fun onAdImpression(spot: InneractiveAdSpot?) {
        callback.onAdShown()
    }

    override fun onAdClicked(spot: InneractiveAdSpot?) {
        callback.onAdClicked()
    }

    override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {
        // ignore
    }

    override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {
        // ignore
    }

    /**
     * The display error is turned into text for both the log and the show failure. A null error
     * becomes the text "null" through Kotlin's toString on a nullable.
     */
    override fun onAdEnteredErrorState(spot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?) {
        callback.printError(error.toString(), null)
        callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(error.toString()))
    }

    /**
     * The reward event is reported as onAdFinished, meaning the user completed the ad.
     */
    override fun onAdRewarded(spot: InneractiveAdSpot?) {
        callback.onAdFinished()
    }
}
