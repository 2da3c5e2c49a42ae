/*
 * Turns an ad unit of the config into an ad object of its own type and ties it to the network's
 * unified ad. createAdObject picks the subclass by ad type, and each subclass asks the network for
 * the unified ad of that type. Each object gets its own AdParams and an AdCallback bound to
 * itself. The callback stores what loaded (a view and its height, or a native ad) on the object
 * and reports load, show, click, close and expiry to the AdRequest that owns it. show then either
 * adds the stored view to the activity's content or hands control to the full-screen unified ad,
 * and destroyAd takes the view off the screen and frees the native ad.
 */
package com.appodeal.ads

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData
import com.appodeal.ads.nativead.NativeAdView
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedAd
import com.appodeal.ads.unified.UnifiedAdCallbackClickTrackListener
import com.appodeal.ads.unified.UnifiedBanner
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedBannerParams
import com.appodeal.ads.unified.UnifiedFullscreenAd
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.appodeal.ads.unified.UnifiedFullscreenAdParams
import com.appodeal.ads.unified.UnifiedInterstitial
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedInterstitialParams
import com.appodeal.ads.unified.UnifiedMrec
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.appodeal.ads.unified.UnifiedMrecParams
import com.appodeal.ads.unified.UnifiedNative
import com.appodeal.ads.unified.UnifiedNativeAd
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.unified.UnifiedNativeParams
import com.appodeal.ads.unified.UnifiedRewarded
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.appodeal.ads.unified.UnifiedRewardedParams
import com.appodeal.ads.unified.UnifiedVideo
import com.appodeal.ads.unified.UnifiedVideoCallback
import com.appodeal.ads.unified.UnifiedVideoParams
import com.appodeal.ads.unified.UnifiedViewAd
import com.appodeal.ads.unified.UnifiedViewAdParams
import com.appodeal.ads.utils.Log

/**
 * Handed to the AdObject constructor of every typed ad object; 30_000 ms is 30 seconds.
 */
private const val LOADING_TIMEOUT_MS = 30_000
/**
 * Screen width in dp from which needLeaderBoard answers true: an 800 dp wide screen gets a
 * leaderboard, a 411 dp one does not.
 */
private const val LEADERBOARD_WIDTH_DP = 728

/**
 * The when is an expression over every AdType constant, so a new constant does not compile here
 * until it gets its own ad object class.
 */
internal fun AdType.createAdObject(request: AdRequest, network: AdNetwork<*, *>, data: AdObjectData) = when (this) {
    AdType.Banner -> BannerAdObject(request, network, data)
    AdType.Mrec -> MrecAdObject(request, network, data)
    AdType.Interstitial -> InterstitialAdObject(request, network, data)
    AdType.Rewarded -> RewardedAdObject(request, network, data)
    AdType.Video -> VideoAdObject(request, network, data)
    AdType.Native -> NativeAdObject(request, network, data)
}

/** An AdObject of one ad type: its unified ad comes from the network, and it shows that ad. */
abstract class TypedAdObject<U : UnifiedAd<*, *, *>>(request: AdRequest, network: AdNetwork<*, *>, data: AdObjectData) :
    AdObject<AdRequest, U, AdParams, AdCallback>(request, network, data, LOADING_TIMEOUT_MS) {
    /**
     * The view the network handed over at load, or the native view built at show; attach sets it
     * and destroyAd removes it from its parent.
     */
    internal var view: View? = null
    /**
     * Height the network gave at load, which BannerAdObject.show treats as dp; WRAP_CONTENT, a
     * negative constant, marks that no height was given.
     */
    internal var viewHeight = WRAP_CONTENT
    /**
     * Set only by a native load; NativeAdObject.show needs it and destroyAd frees it.
     */
    internal var nativeAd: UnifiedNativeAd? = null

    /**
     * Each object builds its own params and a callback bound to itself, so every report from the
     * unified ad names this object to the request.
     */
    override fun createUnifiedAdParams() = AdParams(adNetwork)
    override fun createUnifiedAdCallback() = AdCallback(this)

    /**
     * Called by AdRequest.show on its loaded object; the view types dereference view or nativeAd
     * with !!, so either must have been set by a load first.
     */
    abstract fun show(activity: Activity)

    /** Places a view ad on the activity and reports it shown. */
    protected fun attach(activity: Activity, view: View, height: Int, gravity: Int) {
        (view.parent as? ViewGroup)?.removeView(view)
        // The view is first taken from any earlier parent, since a view can have only one parent
        // and addContentView would throw otherwise; it is kept so destroyAd can remove it later.
        this.view = view
        // Order of steps: a view ad prepares with the activity and params, the request counts the
        // impression and tells the app, then the view is added and the ad is told it shows. An ad
        // that is not a view ad skips both ad calls.
        @Suppress("UNCHECKED_CAST")
        (unifiedAd as? UnifiedViewAd<UnifiedViewAdParams, *, *>)?.onPrepareToShow(activity, unifiedAdParams as UnifiedViewAdParams)
        adRequest.onShown(this)
        // Full width and the given height, placed by gravity in the FrameLayout over the
        // activity's content.
        activity.addContentView(view, FrameLayout.LayoutParams(MATCH_PARENT, height, gravity))
        (unifiedAd as? UnifiedViewAd<*, *, *>)?.onShow()
    }

    /** Prepares a full-screen ad's show, then shows it. */
    protected fun showFullscreen(activity: Activity) {
        // This cast has no null fallback, unlike attach: a unified ad that is not full-screen, or
        // none at all, throws here.
        @Suppress("UNCHECKED_CAST")
        (unifiedAd as UnifiedFullscreenAd<UnifiedFullscreenAdParams, UnifiedFullscreenAdCallback, *>).run {
            // The shared params and callback go to the ad, so its show events come back through
            // AdCallback to the request.
            onPrepareToShow(activity, unifiedAdParams as UnifiedFullscreenAdParams)
            show(activity, unifiedAdCallback as UnifiedFullscreenAdCallback)
        }
    }

    /**
     * The view is removed, and a view ad told it is hidden, only while the view has a parent; the
     * native ad is freed before the base class's own teardown.
     */
    override fun destroyAd() {
        (view?.parent as? ViewGroup)?.let {
            it.removeView(view)
            (unifiedAd as? UnifiedViewAd<*, *, *>)?.onHide()
        }
        nativeAd?.onDestroy()
        super.destroyAd()
    }
}

/**
 * Banners sit at the bottom of the activity.
 */
class BannerAdObject(request: AdRequest, network: AdNetwork<*, *>, data: AdObjectData) :
    TypedAdObject<UnifiedBanner<*>>(request, network, data) {
    override fun createUnifiedAd(adNetwork: AdNetwork<*, *>) = adNetwork.createBanner()
    override fun show(activity: Activity) {
        // A stored height counts as dp and becomes pixels: 50 dp at density 2.75 gives 137.5,
        // truncated by toInt to 137 px. With no height the view wraps its content.
        val height = if (viewHeight == WRAP_CONTENT) WRAP_CONTENT else (viewHeight * activity.resources.displayMetrics.density).toInt()
        attach(activity, view!!, height, Gravity.BOTTOM)
    }
}

/**
 * MREC views are centred and keep their own height.
 */
class MrecAdObject(request: AdRequest, network: AdNetwork<*, *>, data: AdObjectData) :
    TypedAdObject<UnifiedMrec<*>>(request, network, data) {
    override fun createUnifiedAd(adNetwork: AdNetwork<*, *>) = adNetwork.createMrec()
    override fun show(activity: Activity) = attach(activity, view!!, WRAP_CONTENT, Gravity.CENTER)
}

/**
 * Interstitial, rewarded and video objects differ only in which unified ad they ask the network
 * for; all three show through showFullscreen.
 */
class InterstitialAdObject(request: AdRequest, network: AdNetwork<*, *>, data: AdObjectData) :
    TypedAdObject<UnifiedInterstitial<*>>(request, network, data) {
    override fun createUnifiedAd(adNetwork: AdNetwork<*, *>) = adNetwork.createInterstitial()
    override fun show(activity: Activity) = showFullscreen(activity)
}

class RewardedAdObject(request: AdRequest, network: AdNetwork<*, *>, data: AdObjectData) :
    TypedAdObject<UnifiedRewarded<*>>(request, network, data) {
    override fun createUnifiedAd(adNetwork: AdNetwork<*, *>) = adNetwork.createRewarded()
    override fun show(activity: Activity) = showFullscreen(activity)
}

class VideoAdObject(request: AdRequest, network: AdNetwork<*, *>, data: AdObjectData) :
    TypedAdObject<UnifiedVideo<*>>(request, network, data) {
    override fun createUnifiedAd(adNetwork: AdNetwork<*, *>) = adNetwork.createVideo()
    override fun show(activity: Activity) = showFullscreen(activity)
}

/** Shows the native ad in a plain NativeAdView of its assets. */
class NativeAdObject(request: AdRequest, network: AdNetwork<*, *>, data: AdObjectData) :
    TypedAdObject<UnifiedNative<*>>(request, network, data) {
    override fun createUnifiedAd(adNetwork: AdNetwork<*, *>) = adNetwork.createNativeAd()
    override fun show(activity: Activity) {
        // nativeAd is set by the native onAdLoaded; a show before that throws.
        val ad = nativeAd!!
        val adView = NativeAdView(activity)
        // Assets go into the view's inner container in this order: icon, title, description,
        // rating, media, call to action, ad choice.
        val container = adView.innerContainer
        ad.obtainIconView(activity)?.let { icon ->
            (ad.mediaAssets.icon as? ImageData.LocalDrawable)?.let { (icon as? ImageView)?.setImageDrawable(it.drawable) }
            container.addView(icon)
        }
        adView.titleView = TextView(activity).apply { text = ad.title }.also(container::addView)
        adView.descriptionView = TextView(activity).apply { text = ad.description }.also(container::addView)
        // The rating view exists only when the ad has a rating, and shows it as text: 4.5 becomes
        // "4.5".
        adView.ratingView = ad.rating?.let { rating -> TextView(activity).apply { text = "$rating" }.also(container::addView) }
        ad.obtainMediaView(activity)?.let(container::addView)
        adView.callToActionView = Button(activity).apply { text = ad.callToAction }.also(container::addView)
        ad.obtainAdChoice(activity)?.let(container::addView)
        // Registration happens once every asset view is in place in adView.
        ad.onRegisterForInteraction(adView)
        // A network that does not wrap the assets leaves them for the view itself.
        if (container.parent == null) adView.configureContainer(container)
        // Native ads wrap their content height and sit centred.
        attach(activity, adView, WRAP_CONTENT, Gravity.CENTER)
    }
}

/** The params of every ad type; sizes in dp. */
class AdParams(private val adNetwork: AdNetwork<*, *>) :
    UnifiedBannerParams, UnifiedMrecParams, UnifiedInterstitialParams, UnifiedRewardedParams, UnifiedVideoParams, UnifiedNativeParams {
    /**
     * Changed only through setRefreshOnRotate.
     */
    var refreshOnRotate = false
        private set

    /**
     * Read from the current configuration on each call, so after a rotation it gives the new
     * width.
     */
    override fun getMaxWidth(context: Context) = context.resources.configuration.screenWidthDp
    override fun needLeaderBoard(context: Context) = getMaxWidth(context) >= LEADERBOARD_WIDTH_DP
    /**
     * Depends only on the network's support, not on the context.
     */
    override fun useSmartBanners(context: Context) = adNetwork.isSupportSmartBanners
    override fun setRefreshOnRotate(refreshOnRotate: Boolean) {
        this.refreshOnRotate = refreshOnRotate
    }

    /**
     * Every native load asks for video media content.
     */
    override val nativeMediaContentType = NativeMediaViewContentType.Video
}

/** The callback of every ad type: it keeps what loaded and reports to the request. */
class AdCallback(private val adObject: TypedAdObject<*>) :
    UnifiedBannerCallback, UnifiedMrecCallback, UnifiedInterstitialCallback, UnifiedRewardedCallback, UnifiedVideoCallback, UnifiedNativeCallback {
    /**
     * Every report goes to the request that created the object.
     */
    private val request = adObject.adRequest

    /**
     * Stores the height, then follows the plain view path.
     */
    override fun onAdLoaded(view: View, height: Int) {
        adObject.viewHeight = height
        onAdLoaded(view)
    }

    /**
     * Stores the view for show and reports the load; AdRequest.onLoaded ignores a second report or
     * one that comes after a timeout, since the object is then finished.
     */
    override fun onAdLoaded(view: View) {
        adObject.view = view
        request.onLoaded(adObject)
    }

    // Impression-level data given at load goes to the ad object, as revenue data does.
    override fun onAdLoaded(view: View, height: Int, impressionLevelData: ImpressionLevelData?) {
        adObject.setImpressionLevelData(impressionLevelData)
        onAdLoaded(view, height)
    }

    override fun onAdLoaded(view: View, impressionLevelData: ImpressionLevelData?) {
        adObject.setImpressionLevelData(impressionLevelData)
        onAdLoaded(view)
    }

    override fun onAdLoaded(nativeAd: UnifiedNativeAd, impressionLevelData: ImpressionLevelData?) {
        adObject.setImpressionLevelData(impressionLevelData)
        onAdLoaded(nativeAd)
    }

    /**
     * Full-screen loads carry no view to store, only the impression data.
     */
    override fun onAdLoaded(impressionLevelData: ImpressionLevelData?) {
        adObject.setImpressionLevelData(impressionLevelData)
        onAdLoaded()
    }

    /**
     * A native load stores the ad, not a view; NativeAdObject builds its view at show.
     */
    override fun onAdLoaded(nativeAd: UnifiedNativeAd) {
        adObject.nativeAd = nativeAd
        request.onLoaded(adObject)
    }

    override fun onAdLoaded() = request.onLoaded(adObject)
    /**
     * A failure without an error counts as no fill.
     */
    override fun onAdLoadFailed(error: LoadingError?) = request.onFailed(adObject, error ?: LoadingError.NoFill)
    /**
     * Marks the object as the request's showing ad for full-screen types, counts the impression
     * and tells the app.
     */
    override fun onAdShown() = request.onShown(adObject)
    /**
     * A failed show goes straight to the app; the request keeps no state of it.
     */
    override fun onAdShowFailed(error: ShowError) = request.listener.onAdShowFailed(request.adType, error)
    /**
     * Clears the showing ad, destroys this object and loads the next ad of the type.
     */
    override fun onAdClosed() = request.onClosed(adObject)

    /**
     * The object records the click before the app hears of it.
     */
    override fun onAdClicked() {
        adObject.handleClick()
        request.listener.onAdClicked(request.adType)
    }

    /** A click whose tracking the ad server completes: its answer goes to the listener. */
    override fun onAdClicked(listener: UnifiedAdCallbackClickTrackListener?) {
        // The plain click path runs first; the click goes to the ad server only when a listener
        // waits for the answer.
        onAdClicked()
        listener?.let { Appodeal.trackClick(adObject.id, it) }
    }

    /**
     * Only a rewarded request turns a finished ad into a reward; finishes of the other types are
     * dropped.
     */
    override fun onAdFinished() {
        if (request.adType == AdType.Rewarded) request.listener.onAdRewarded(request.adType)
    }

    /**
     * The data is stored even when null; the app hears only of non-null data.
     */
    override fun onAdRevenueReceived(impressionLevelData: ImpressionLevelData?) {
        adObject.setImpressionLevelData(impressionLevelData)
        impressionLevelData?.let { request.listener.onAdRevenueReceived(request.adType, it) }
    }

    /**
     * The request drops the ad only while it is still among its loaded objects.
     */
    override fun onAdExpired() = request.onExpired(adObject)

    /**
     * Logs under the network's name: message "no ad" with code 3 becomes "no ad (code 3)".
     */
    override fun printError(message: String?, code: Any?) =
        Log.log(adObject.adNetwork.name, "error", "$message (code $code)")
}
