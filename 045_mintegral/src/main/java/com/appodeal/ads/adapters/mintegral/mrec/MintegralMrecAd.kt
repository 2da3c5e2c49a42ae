/*
 * Loads a Mintegral 300 by 250 banner view and hands it to the unified MREC callback. load needs a
 * resumed activity to build the view. It sets size, ids, close button, refresh time and listener
 * before calling load, then keeps the view. onHide and onPrepareToShow pause and resume the stored
 * view around display, and onDestroy releases it. The listener passes the same view back on
 * success.
 */
package com.appodeal.ads.adapters.mintegral.mrec

import android.app.Activity
import com.appodeal.ads.adapters.mintegral.MintegralAdapter
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.appodeal.ads.unified.UnifiedMrecParams
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

class MintegralMrecAd : UnifiedMrec<MintegralAdapter>() {
    /**
     * Null until load creates a view and again after onDestroy, so the lifecycle calls do nothing
     * while it is null.
     */
    private var bannerView: MBBannerView? = null

    override fun onHide() {
        super.onHide()
        bannerView?.onPause()
    }

    override fun onDestroy() {
        bannerView?.release()
        bannerView = null
    }

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedMrecParams,
        adUnitParams: MintegralAdapter,
        callback: UnifiedMrecCallback
    ) {
        val activity = contextProvider.resumedActivity
        // Without a resumed activity no view is created, and the load fails at once with
        // InternalError.
        if (activity != null) {
            val bannerView = MBBannerView(activity)
            bannerView.apply {
                val size = BannerSize(2, 300, 250)
                init(size, adUnitParams.placementId, adUnitParams.unitId)
                setAllowShowCloseBtn(false)
                setRefreshTime(0)
                // The listener gets the view itself so that onLoadSuccessed can pass it to the
                // callback.
                setBannerAdListener(BannerListenerAdapter(callback, bannerView))
                load()
            }

            // Stored after load is started, so onHide, onPrepareToShow and onDestroy act on this
            // view from then on.
            this.bannerView = bannerView
        } else {
            callback.onAdLoadFailed(LoadingError.InternalError)
        }
    }

    override fun onPrepareToShow(activity: Activity, adTypeParams: UnifiedMrecParams) {
        super.onPrepareToShow(activity, adTypeParams)
        bannerView?.onResume()
    }

    private class BannerListenerAdapter(
        private val callback: UnifiedMrecCallback,
        private val mrecAd: MBBannerView
    ) : BannerAdListener {
        /**
         * This method maps every network load failure to NoFill, and the message is only logged.
         */
        override fun onLoadFailed(ids: MBridgeIds?, message: String?) {
            callback.printError(message, null)
            callback.onAdLoadFailed(LoadingError.NoFill)
        }

        override fun onLogImpression(ids: MBridgeIds?) {
        }

        override fun onLoadSuccessed(ids: MBridgeIds?) {
            callback.onAdLoaded(mrecAd)
        }

        override fun onLeaveApp(ids: MBridgeIds?) {
        }

        override fun showFullScreen(ids: MBridgeIds?) {
        }

        override fun closeFullScreen(ids: MBridgeIds?) {
        }

        override fun onCloseBanner(ids: MBridgeIds?) {
        }

        override fun onClick(ids: MBridgeIds?) {
            callback.onAdClicked()
        }
    }
}
