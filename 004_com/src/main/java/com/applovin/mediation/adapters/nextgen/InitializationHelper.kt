/*
 * Initializes the mobile ads SDK once per process and keeps the result in file-level state that
 * the adapters read back. initialize resolves an application id from the argument or the manifest,
 * builds the SDK config, records an interim status and runs the SDK call on a background thread.
 * initializeMobileAds then either waits for the SDK listener, which converts and stores the final
 * status, or reports at once. Later callers get the current status instead of starting a second
 * initialization.
 */
package com.applovin.mediation.adapters.nextgen

import android.content.Context
import android.content.pm.PackageManager
import com.applovin.mediation.adapter.MaxAdapter
import com.appodeal.ads.adapters.admob.unified.onBackgroundThread
import com.google.android.libraries.ads.mobile.sdk.MobileAds
import com.google.android.libraries.ads.mobile.sdk.initialization.AdapterStatus
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Set by the first caller that passes the guard; it is cleared only when no app id is found, which
 * lets a later call retry.
 */
private val initializing = AtomicBoolean()

/**
 * Volatile because it is written from the SDK listener path and read by callers that may be on
 * other threads.
 */
@Volatile
private var initializationStatus = MaxAdapter.InitializationStatus.NOT_INITIALIZED

fun initializeMobileAds(
    waitForCompletion: Boolean,
    context: Context,
    config: InitializationConfig,
    onCompletion: (MaxAdapter.InitializationStatus, String?) -> Unit,
    logger: (String) -> Unit
) {
    if (waitForCompletion) {
        MobileAds.initialize(context, config, AdapterInitListener(logger, onCompletion))
    } else {
        MobileAds.initialize(context, config)
        // When called from initialize, this passes the status stored before dispatch,
        // DOES_NOT_APPLY, rather than the SDK's outcome.
        onCompletion(getInitializationStatus(), null)
    }
}

fun updateInitializationStatus(status: MaxAdapter.InitializationStatus) {
    initializationStatus = status
}

/**
 * Only computes the MAX status from the SDK's AdMob adapter entry; storing it is left to
 * updateInitializationStatus.
 */
fun setInitializationStatus(status: InitializationStatus): MaxAdapter.InitializationStatus {
    val adMobAdapterStatus =
        status.adapterStatusMap["com.google.android.gms.ads.MobileAds"]
    val adMobCompletionState = adMobAdapterStatus?.initializationState

    // A missing AdMob entry is treated as a successful initialization
    return if (adMobAdapterStatus != null && adMobCompletionState != null) {
        // A COMPLETE state counts as success; any other reported state becomes INITIALIZED_UNKNOWN
        // rather than failure.
        if (adMobCompletionState == AdapterStatus.InitializationState.COMPLETE) {
            MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS
        } else {
            MaxAdapter.InitializationStatus.INITIALIZED_UNKNOWN
        }
    } else {
        MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS
    }
}

fun getInitializationStatus(): MaxAdapter.InitializationStatus = initializationStatus

// For the callers that name the helper.
object InitializationHelper {
    /**
     * Forwards to the top-level initialize with the arguments in the same order.
     */
    fun initialize(context: Context, appId: String?, disablesMediationAdapterInitialization: Boolean, waitsForCallback: Boolean,
                   log: (String) -> Unit, completionHandler: (MaxAdapter.InitializationStatus, String?) -> Unit) =
        com.applovin.mediation.adapters.nextgen.initialize(context, appId, disablesMediationAdapterInitialization, waitsForCallback, log, completionHandler)
}

fun initialize(
    context: Context,
    appId: String?,
    disableMediationAdapterInit: Boolean,
    waitForCompletion: Boolean,
    logger: (String) -> Unit,
    onCompletion: (MaxAdapter.InitializationStatus, String?) -> Unit
) {
    // If the SDK was already initialized elsewhere, this counts as success and the guard is never
    // touched.
    if (MobileAds.isInitialized()) {
        initializationStatus = MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS
        onCompletion(initializationStatus, null)
        return
    }

    // Only one caller passes. A repeated or concurrent caller is answered at once with the current
    // status, e.g. INITIALIZING while the first call is in flight, and is not called back again.
    if (!initializing.compareAndSet(false, true)) {
        onCompletion(initializationStatus, null)
        return
    }

    // An empty id argument counts as absent, so the manifest fallback applies.
    var finalAppId = appId?.ifEmpty { null }

    // Fall back to the application id declared in the manifest
    if (finalAppId == null) {
        finalAppId = try {
            val applicationInfo =
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            applicationInfo.metaData?.getString("com.google.android.gms.ads.APPLICATION_ID")
        } catch (_: PackageManager.NameNotFoundException) {
            null
        }
    }

    // The guard is cleared so a later call can retry. The callback reports INITIALIZED_FAILURE
    // while the stored status stays NOT_INITIALIZED.
    if (finalAppId.isNullOrEmpty()) {
        initializing.set(false)
        initializationStatus = MaxAdapter.InitializationStatus.NOT_INITIALIZED
        onCompletion(
            MaxAdapter.InitializationStatus.INITIALIZED_FAILURE,
            "AdMob application id not found. Declare the com.google.android.gms.ads.APPLICATION_ID <meta-data> tag in AndroidManifest.xml or set the `app_id` server parameter."
        )
        return
    }

    val builder = InitializationConfig.Builder(finalAppId)

    if (disableMediationAdapterInit) {
        builder.disableMediationAdapterInitialization()
    }

    val config = builder.build()

    // This interim status is what concurrent callers see. INITIALIZING lasts until the listener
    // replaces it; DOES_NOT_APPLY stays as the final value, because nothing waits to overwrite it.
    initializationStatus = if (waitForCompletion) {
        MaxAdapter.InitializationStatus.INITIALIZING
    } else {
        MaxAdapter.InitializationStatus.DOES_NOT_APPLY
    }

    // The SDK call runs off the caller's thread, so onCompletion may be invoked on another thread.
    onBackgroundThread {
        initializeMobileAds(waitForCompletion, context, config, onCompletion, logger)
    }
}
