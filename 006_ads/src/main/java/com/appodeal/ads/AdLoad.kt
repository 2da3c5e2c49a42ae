/*
 * Holds the types a load passes along while a network initialises. LoadInitializer resumes the
 * load with loadAfterFrequencyCheck once initialisation finishes, or reports the error to the
 * wrapped callback if it fails.
 */
package com.appodeal.ads

import android.os.Handler
import android.os.Looper
import com.appodeal.ads.context.ContextHolder
import com.appodeal.ads.networking.LoadingError

interface AdLoadListener

fun interface AdLoadCallback {
    fun onError(error: LoadingError)
}

class AdLoadCallbackHolder(val callback: AdLoadCallback) : AdLoadListener

@JvmInline
value class AdNetworkName(val name: String)

/** The mediation params a network gets for one load. */
class AdLoadState(val networkName: AdNetworkName, val sessionManager: SessionManager) : AdNetworkMediationParams {
    /**
     * These are custom getters, so each read returns the current ApiSettings and
     * Appodeal.isTesting rather than values taken when the state was created.
     */
    override val restrictedData: RestrictedData
        get() = ApiSettings
    override val isTestMode: Boolean
        get() = Appodeal.isTesting
}

/** Continues a load once the network has initialised. */
class LoadInitializer<R : AdRequest>(
    private val adObject: AdObject<R, *, *, *>,
    private val contextHolder: ContextHolder,
    private val adRequest: R,
    private val callbackHolder: AdLoadCallbackHolder,
    private val adLoadState: AdLoadState,
) : AdNetworkInitializationListener {
    override fun onInitializationFinished() {
        adObject.loadAfterFrequencyCheck(contextHolder, adRequest, callbackHolder, adLoadState)
    }

    override fun onInitializationFailed(error: LoadingError) {
        // A failed initialisation ends the load here, and the load is not retried.
        callbackHolder.callback.onError(error)
    }
}

object MainThread {
    /**
     * Work posted through this handler runs on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())
}
