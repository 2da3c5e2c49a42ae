/*
 * Loads and shows a full-screen InMobi interstitial. load creates the ad with an
 * InmobiInterstitialListener and starts the request, which routes load, show, click and dismiss
 * events to the callback. show must come after a load that the SDK reports as ready. Otherwise the
 * show fails at once.
 */
package com.appodeal.ads.adapters.inmobi.interstitial

import android.app.Activity
import com.appodeal.ads.ShowError.NetworkShowError.ErrorDuringShow
import com.appodeal.ads.adapters.inmobi.InmobiAdUnitParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams
import com.inmobi.ads.InMobiInterstitial

internal class InmobiInterstitialAd : UnifiedInterstitial<InmobiAdUnitParams>() {

    /**
     * Stays null until load runs with a resumed activity.
     */
    private var interstitial: InMobiInterstitial? = null

    /**
     * Only the reference is dropped. No method is called on the SDK object.
     */
    override fun onDestroy() {
        interstitial = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedInterstitialParams,
        adUnitParams: InmobiAdUnitParams,
        callback: UnifiedInterstitialCallback
    ) {
        // The SDK object is built with the activity as its context, so a missing activity fails
        // the load immediately.
        val activity = contextProvider.resumedActivity
        if (activity == null) {
            callback.onAdLoadFailed(LoadingError.InternalError)
        } else {
            // The listener is given at construction, so the load events reach the callback passed
            // to this load call.
            val interstitial =
                InMobiInterstitial(
                    activity,
                    adUnitParams.placementId,
                    InmobiInterstitialListener(callback)
                ).apply {
                    setExtras(adUnitParams.extras)
                }
            interstitial.load()
            this.interstitial = interstitial
        }
    }

    override fun show(activity: Activity, callback: UnifiedInterstitialCallback) {
        // A local copy lets the null check smart-cast the field.
        val interstitial = interstitial
        // A missing ad or one that is not ready yet is reported as ErrorDuringShow, and show is
        // not called.
        if (interstitial == null || !interstitial.isReady) {
            callback.onAdShowFailed(ErrorDuringShow)
        } else {
            interstitial.show()
        }
    }
}
