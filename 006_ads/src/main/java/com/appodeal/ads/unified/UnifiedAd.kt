package com.appodeal.ads.unified

import android.app.Activity
import com.appodeal.ads.AdUnitParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.utils.app.AppState

/** A network's ad of one type; it reports what happens through the callback given to load. */
abstract class UnifiedAd<AdTypeParams : UnifiedAdParams, Callback : UnifiedAdCallback, AdUnitParamsType : AdUnitParams> {
    abstract fun load(
        contextProvider: ContextProvider,
        adTypeParams: AdTypeParams,
        adUnitParams: AdUnitParamsType,
        callback: Callback,
    )

    abstract fun onDestroy()

    open fun onImpression() {}

    open fun onClicked() {}

    /** A full-screen ad was played to its end. */
    open fun onFinished() {}

    open fun onLoaded() {}

    open fun onError(error: LoadingError) {}

    /** The network's ad won (or lost to another network's) the mediation. */
    open fun onMediationWin() {}

    open fun onMediationLoss(winnerNetwork: String?, winnerPrice: Double) {}

    /** An activity changed state while the ad was loaded or on screen; isAdActivity: it shows ads. */
    open fun onAppStateChanged(activity: Activity?, appState: AppState, callback: Callback, isAdActivity: Boolean) {}
}

abstract class UnifiedFullscreenAd<P : UnifiedFullscreenAdParams, C : UnifiedFullscreenAdCallback, N : AdUnitParams> :
    UnifiedAd<P, C, N>() {
    abstract fun show(activity: Activity, callback: C)

    open fun onPrepareToShow(activity: Activity, adTypeParams: P) {}
}

abstract class UnifiedInterstitial<N : AdUnitParams> :
    UnifiedFullscreenAd<UnifiedInterstitialParams, UnifiedInterstitialCallback, N>()

abstract class UnifiedRewarded<N : AdUnitParams> :
    UnifiedFullscreenAd<UnifiedRewardedParams, UnifiedRewardedCallback, N>()

/** A full-screen video that grants no reward. */
abstract class UnifiedVideo<N : AdUnitParams> :
    UnifiedFullscreenAd<UnifiedVideoParams, UnifiedVideoCallback, N>()

/** An ad that is a view: the SDK places the view it gets on load. */
abstract class UnifiedViewAd<P : UnifiedViewAdParams, C : UnifiedViewAdCallback, N : AdUnitParams> :
    UnifiedAd<P, C, N>() {
    /** The view is about to be placed on the activity. */
    open fun onPrepareToShow(activity: Activity, adTypeParams: P) {}

    /** The view is on screen. */
    open fun onShow() {}

    /** The view left the screen. */
    open fun onHide() {}
}

abstract class UnifiedBanner<N : AdUnitParams> : UnifiedViewAd<UnifiedBannerParams, UnifiedBannerCallback, N>()

abstract class UnifiedMrec<N : AdUnitParams> : UnifiedViewAd<UnifiedMrecParams, UnifiedMrecCallback, N>()

abstract class UnifiedNative<N : AdUnitParams> : UnifiedAd<UnifiedNativeParams, UnifiedNativeCallback, N>()
