/*
 * Starts the BidMachine Plus SDK once per app key and hands the single result to every caller that
 * asked in the meantime. Callers join pendingListeners, and the caller that turns it from null
 * into a list owns the run. The owner creates the instance, applies restricted data, builds the
 * config and calls the SDK's initialize. That call's callback, or a thrown exception, drains the
 * list and passes null or an error to each listener. The shared sdk field is also read by the
 * network's isInitialized and by applyRestrictedData.
 */
package com.appodeal.ads.adapters.bidmachine_plus

import com.appodeal.ads.RestrictedData
import com.appodeal.ads.adapters.bidmachine_plus.ext.BidMachinePlusAdInfoUtils.toLoadingError
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.networking.LoadingError

import io.bidmachine.plus.BidMachine
import io.bidmachine.plus.BidMachineError
import io.bidmachine.plus.InitializationConfigBuilder
import io.bidmachine.plus.InitializationStatus
import io.bidmachine.plus.IntegrationType

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate

object BidMachinePlusInitializer {

    // Callbacks waiting for a running initialization; null while none is running.
    val pendingListeners = MutableStateFlow<List<(LoadingError?) -> Unit>?>(null)

    /**
     * Set before the SDK finishes starting, so a non-null value does not mean it is ready;
     * isInitialized must be checked too.
     */
    @Volatile
    var sdk: BidMachine? = null

    // The ad types read the instance under this name.
    val bidMachine: BidMachine? get() = sdk

    /**
     * Read only when the init config is built, so a change made after a start has begun does not
     * affect that run.
     */
    @Volatile
    var loggingEnabled: Boolean = false

    /**
     * A non-null SDK error becomes a LoadingError; null means success for every waiting listener.
     */
    private fun onSdkInitialized(status: InitializationStatus, e: BidMachineError?) {
        notifyInitializationListeners(e?.toLoadingError())
    }

    /**
     * Does nothing while no instance exists; flags passed before then take effect only when
     * initialize applies them again.
     */
    fun applyRestrictedData(restrictedData: RestrictedData) {
        sdk?.regulations
            ?.setCoppa(restrictedData.isUserAgeRestricted)
            ?.setNonPersonalized(restrictedData.isUserProtected)
    }

    private fun notifyInitializationListeners(error: LoadingError?) {
        // Swapping the list for null in one step both takes the waiters and frees the slot, so the
        // next initialize call starts a fresh run and no listener is called twice.
        val listeners = pendingListeners.getAndUpdate { null }
        // A listener that throws is logged and skipped, so the remaining listeners still get the
        // result.
        listeners?.forEach { listener ->
            runCatching { listener(error) }
                .onFailure { logInternal("BidMachinePlusInitializer", "Init listener failed", it) }
        }
    }

    fun initialize(
        contextProvider: ContextProvider,
        initializeParams: BidMachinePlusInitializeParams,
        restrictedData: RestrictedData,
        testMode: Boolean,
        onFinished: (LoadingError?) -> Unit,
    ) {
        val appKey = initializeParams.appKey

        val existing = sdk
        // Fast path when the same key is already started; a different app key falls through and
        // creates a new instance.
        if (existing != null && existing.isInitialized && existing.appKey == appKey) {
            applyRestrictedData(restrictedData)
            onFinished(null)
            return
        }

        // Only the first caller starts initialization; later ones just wait for the result.
        while (true) {
            val current = pendingListeners.value
            // For example, with null the list becomes [onFinished] and this caller owns the run;
            // with [a] it becomes [a, onFinished] and the caller returns to wait.
            val updated = (current ?: emptyList()) + onFinished
            // A failed compare means another caller changed the list first, so the loop rereads it
            // and tries again.
            if (pendingListeners.compareAndSet(current, updated)) {
                if (current != null) return
                break
            }
        }

        val existing2 = sdk
        // Checked again after claiming the run, because another run may have finished in between;
        // the owner then releases all waiters itself.
        if (existing2 != null && existing2.isInitialized && existing2.appKey == appKey) {
            applyRestrictedData(restrictedData)
            notifyInitializationListeners(null)
            return
        }

        runCatching {
            val sdk = BidMachine.instance(
                contextProvider.applicationContext,
                initializeParams.appKey
            )
            // Stored before startup completes so that applyRestrictedData can reach the instance
            // at once.
            this.sdk = sdk

            applyRestrictedData(restrictedData)

            logInternal(
                "BidMachinePlusInitializer",
                "Init started. endpoint=${initializeParams.endpoint}, testMode=$testMode"
            )

            InitializationConfigBuilder(IntegrationType.Mediation).apply {
                initializeParams.mediator?.let {
                    withMediator(it)
                }
            }.withLoggingEnabled(loggingEnabled)
                .withTestModeEnabled(testMode).apply {
                    initializeParams.endpoint?.let {
                        withCustomEndpoint(it)
                    }
                }.build().apply {
                    // The result arrives only through this callback, and initialize returns
                    // without waiting for it.
                    sdk.initialize(this) { status, error ->
                        onSdkInitialized(status, error)
                    }
                }
        }.onFailure {
            logInternal("BidMachinePlusInitializer", "Init failed", it)
            // Any exception while creating or configuring the instance reaches every waiter as
            // InternalError, and the slot is cleared so a later call can retry.
            notifyInitializationListeners(LoadingError.InternalError)
        }
    }

}
