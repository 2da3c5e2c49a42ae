/*
 * Loads and shows a DT Exchange rewarded video, reporting every outcome through one
 * FullscreenAdListener built per load call. load registers that listener on a new fullscreen unit
 * controller as both events and rewarded listener, then on the ad spot taken from the unit params
 * as its request listener. The spot then requests the ad. show needs load to have run and the spot
 * to report ready. onDestroy releases the controller and the spot and clears both fields.
 */
package com.appodeal.ads.adapters.dtexchange.rewarded

import android.app.Activity
import com.appodeal.ads.ShowError
import com.appodeal.ads.adapters.dtexchange.DtExchangeAdUnitParams
import com.appodeal.ads.adapters.dtexchange.unified.FullscreenAdListener
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController

class DtExchangeRewardedAd : UnifiedRewarded<DtExchangeAdUnitParams>() {

    var unitController: InneractiveFullscreenUnitController? = null
    var adSpot: InneractiveAdSpot? = null

    /**
     * The controller is destroyed before the spot it was attached to; nulling both makes a later
     * show report a failure instead of using released objects.
     */
    override fun onDestroy() {
        unitController?.destroy()
        unitController = null

        adSpot?.destroy()
        adSpot = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedRewardedParams,
        adUnitParams: DtExchangeAdUnitParams,
        callback: UnifiedRewardedCallback,
    ) = with(FullscreenAdListener(callback)) {
        // The video content controller is what lets this unit play video. The same listener object
        // receives display events and the reward event.
        unitController = InneractiveFullscreenUnitController().apply {
            addContentController(InneractiveFullscreenVideoContentController())
            setEventsListener(this@with)
            setRewardedListener(this@with)
        }
        // The spot comes ready-made from adUnitParams, so whoever builds those params decides its
        // configuration. The controller must be attached before requestAd so the loaded ad has a
        // unit to show in.
        adSpot = adUnitParams.adSpot.apply {
            setRequestListener(this@with)
            addUnitController(unitController)
            requestAd(adUnitParams.adRequest)
        }
    }

    override fun show(activity: Activity, callback: UnifiedRewardedCallback) {
        // Local copies let Kotlin smart-cast the mutable fields to non-null for the check below.
        val controller = unitController
        val adSpot = adSpot

        // Any missing piece, or a spot that is not ready, ends in ErrorDuringShow rather than a
        // call into the SDK.
        if (controller != null && adSpot != null && adSpot.isReady) {
            controller.show(activity)
        } else {
            callback.onAdShowFailed(ShowError.NetworkShowError.ErrorDuringShow)
        }
    }
}
