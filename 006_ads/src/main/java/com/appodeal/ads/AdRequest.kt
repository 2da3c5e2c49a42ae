package com.appodeal.ads

import android.app.Activity
import com.appodeal.ads.context.ContextHolder
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedAd
import com.appodeal.ads.unified.UnifiedAdCallback
import com.appodeal.ads.utils.Log
import com.appodeal.ads.utils.app.AppState
import org.json.JSONObject
import java.util.UUID

/** The load of one ad type: tries the config's ad units in turn until one loads. */
class AdRequest internal constructor(
    val adType: AdType,
    adUnits: List<JSONObject>,
    internal val listener: AppodealCallbacks,
) {
    private val impressionId = UUID.randomUUID().toString()
    private val waterfall = ArrayDeque(adUnits)
    private var lastError = LoadingError.NoFill
    private var isDestroyed = false
    val adObjects = mutableListOf<AdObject<*, *, *, *>>()
    val loadingObjects = mutableListOf<AdObject<*, *, *, *>>()

    fun impressionId() = impressionId
    fun requestParams() = adType

    internal val loaded: TypedAdObject<*>?
        get() = adObjects.firstOrNull() as TypedAdObject<*>?

    internal fun loadNext() {
        if (isDestroyed) return
        // With no ad unit left, the last network's error goes to the app.
        val adUnit = waterfall.removeFirstOrNull() ?: return listener.onAdFailedToLoad(adType, lastError)
        val network = Appodeal.networks[adUnit.optString("network")]
        if (network == null) {
            Log.log(adType.key, "skipped", "no network ${adUnit.optString("network")} in the build")
            return loadNext()
        }
        val adObject = adType.createAdObject(this, network, AdObjectData(adUnit))
        loadingObjects += adObject
        adObject.loadWithFrequencyCheck(ContextHolder.instance, this, AdLoadCallbackHolder { onFailed(adObject, it) })
        // A network that answers neither loaded nor failed in time fails; a later answer is ignored.
        MainThread.handler.postDelayed({ onFailed(adObject, LoadingError.TimeoutError) }, adObject.getLoadingTimeout().toLong())
    }

    internal fun onLoaded(adObject: TypedAdObject<*>) {
        if (isDestroyed || adObject.isFinished) return
        adObject.isFinished = true
        adObject.loadedTime = System.currentTimeMillis()
        loadingObjects.remove(adObject)
        adObjects += adObject
        adObject.unifiedAd?.onLoaded()
        // The ad kept is the one that won the waterfall.
        adObject.unifiedAd?.onMediationWin()
        listener.onAdLoaded(adType)
    }

    internal fun onFailed(adObject: AdObject<*, *, *, *>, error: LoadingError) {
        if (isDestroyed || adObject.isFinished) return
        adObject.isFinished = true
        loadingObjects.remove(adObject)
        adObject.unifiedAd?.onError(error)
        adObject.destroyAd()
        Log.log(adType.key, "load failed", "${adObject.adNetwork.name}: $error")
        lastError = error
        loadNext()
    }

    /** A full-screen ad is shown once; a view ad stays loaded while it is on screen. */
    internal fun show(activity: Activity): Boolean {
        val adObject = loaded ?: return false
        if (adType.isFullscreen) adObjects.remove(adObject)
        adObject.show(activity)
        return true
    }

    /** A loaded ad that expired is dropped. */
    internal fun onExpired(adObject: TypedAdObject<*>) {
        if (adObjects.remove(adObject)) adObject.destroyAd()
    }

    /** The full-screen ad of this request on screen. */
    private var showing: TypedAdObject<*>? = null
    internal val isShowing get() = showing != null

    internal fun onAppStateChanged(activity: Activity, appState: AppState, isAdActivity: Boolean) =
        (adObjects + listOfNotNull(showing)).forEach {
            @Suppress("UNCHECKED_CAST")
            (it.unifiedAd as? UnifiedAd<*, UnifiedAdCallback, *>)?.onAppStateChanged(activity, appState, it.unifiedAdCallback!!, isAdActivity)
        }

    internal fun onShown(adObject: TypedAdObject<*>) {
        if (adType.isFullscreen) showing = adObject
        adObject.handleImpression()
        listener.onAdShown(adType)
    }

    internal fun onClosed(adObject: TypedAdObject<*>) {
        showing = null
        listener.onAdClosed(adType)
        adObject.destroyOnHandler()
        Appodeal.reload(this)
    }

    internal fun destroy() {
        isDestroyed = true
        (adObjects + loadingObjects).forEach { it.destroyAd() }
    }
}
