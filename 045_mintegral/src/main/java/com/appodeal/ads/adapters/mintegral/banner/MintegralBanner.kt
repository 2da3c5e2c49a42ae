/*
 * Loads a Mintegral banner into an MBBannerView on the resumed activity and reports results to the
 * Appodeal callback through a forwarding listener. The view is kept in a field for lifecycle
 * calls: showing resumes it, hiding pauses it, and destruction releases and clears it.
 */
package com.appodeal.ads.adapters.mintegral.banner

import android.app.Activity
import com.appodeal.ads.adapters.mintegral.MintegralAdapter
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedBannerParams
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

class MintegralBanner : UnifiedBanner<MintegralAdapter>() {

    /**
     * Null before a successful load start and after onDestroy, so the safe calls in the lifecycle
     * methods then do nothing.
     */
    var bannerView: MBBannerView? = null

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
        adTypeParams: UnifiedBannerParams,
        adUnitParams: MintegralAdapter,
        callback: UnifiedBannerCallback
    ) {
        // Without a resumed activity no view is built and loading fails at once with an internal
        // error.
        val activity = contextProvider.resumedActivity
        if (activity != null) {
            // size types: 5 for the 728x90 leaderboard, 4 for the 320x50 banner
            val bannerSize = if (adTypeParams.needLeaderBoard(activity)) {
                BannerSize(5, 728, 90)
            } else {
                BannerSize(4, 320, 50)
            }
            val bannerView = MBBannerView(activity).also { view ->
                view.init(bannerSize, adUnitParams.placementId, adUnitParams.unitId)
                view.setAllowShowCloseBtn(false)
                //disable auto refresh
                view.setRefreshTime(0)
                // The listener holds the view and size itself, so it does not depend on the field
                // assigned after loading starts.
                view.setBannerAdListener(ForwardingBannerListener(callback, view, bannerSize))
                view.load()
            }
            this.bannerView = bannerView
        } else {
            callback.onAdLoadFailed(LoadingError.InternalError)
        }
    }

    override fun onPrepareToShow(
        activity: Activity,
        adTypeParams: UnifiedBannerParams
    ) {
        super.onPrepareToShow(activity, adTypeParams)
        bannerView?.onResume()
    }

    class ForwardingBannerListener(
        val callback: UnifiedBannerCallback,
        val bannerAd: MBBannerView,
        val bannerSize: BannerSize,
    ) : BannerAdListener {
        override fun onLoadFailed(ids: MBridgeIds?, msg: String?) {
            callback.printError(msg, null)
            // Every SDK load failure is logged with its message, then reported as no fill.
            callback.onAdLoadFailed(LoadingError.NoFill)
        }

        /**
         * These events are ignored.
         */
        override fun onLeaveApp(ids: MBridgeIds?) = Unit

        override fun showFullScreen(ids: MBridgeIds?) = Unit

        override fun onLogImpression(ids: MBridgeIds?) = Unit

        override fun closeFullScreen(ids: MBridgeIds?) = Unit

        override fun onCloseBanner(ids: MBridgeIds?) = Unit

        override fun onLoadSuccessed(ids: MBridgeIds?) =
            callback.onAdLoaded(bannerAd, bannerSize.height)

        override fun onClick(ids: MBridgeIds?) = callback.onAdClicked()
    }
}
