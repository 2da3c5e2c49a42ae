/*
 * Base class for DT Exchange view ads, such as banners, that forwards SDK callbacks to a
 * UnifiedViewAdCallback. Every override is final, so subclasses cannot change how load failures,
 * revenue, clicks and display errors are reported. Load success is not handled here and falls to
 * the subclass. Resize, expand, collapse, browser and plain impression events are ignored.
 */
package com.appodeal.ads.adapters.dtexchange.unified

import com.appodeal.ads.ShowError
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedViewAdCallback
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController

internal abstract class ViewAdListener(
    protected val callback: UnifiedViewAdCallback
) : InneractiveAdSpot.RequestListener,
    InneractiveAdViewEventsListenerWithImpressionData {

    /**
     * The code is logged with toString, so a null code logs as "null". The mapping matches the
     * fullscreen listener's, with one exception: because of ?.let, a null code passes null to
     * onAdLoadFailed rather than InternalError.
     */
    final override fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot, errorCode: InneractiveErrorCode?) {
        callback.printError(errorCode.toString(), null)
        callback.onAdLoadFailed(
            errorCode?.let {
                when (it) {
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
            }
        )
    }

    /**
     * Only the overload with ImpressionData does anything here; it reports revenue converted by
     * ImpressionDataConverter.
     */
    final override fun onAdImpression(spot: InneractiveAdSpot, impressionData: ImpressionData) {
        callback.onAdRevenueReceived(ImpressionDataConverter.toImpressionLevelData(impressionData))
    }

    final override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {
        // ignore
    }

    final override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {
        // ignore
    }

    final override fun onAdExpanded(spot: InneractiveAdSpot?) {
        // ignore
    }

    final override fun onAdClicked(spot: InneractiveAdSpot) {
        callback.onAdClicked()
    }

    final override fun onAdResized(spot: InneractiveAdSpot?) {
        // ignore
    }

    final override fun onAdCollapsed(spot: InneractiveAdSpot?) {
        // ignore
    }

    /**
     * Unlike the fullscreen listener, the plain impression event reports nothing here.
     */
    final override fun onAdImpression(spot: InneractiveAdSpot?) {
        // ignore
    }

    /**
     * The display error's text, or "null" when it is absent, is both logged and wrapped in
     * ErrorOnCallback as the show failure.
     */
    final override fun onAdEnteredErrorState(spot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?) {
        callback.printError(error.toString(), null)
        callback.onAdShowFailed(ShowError.NetworkShowError.ErrorOnCallback(error.toString()))
    }
}
