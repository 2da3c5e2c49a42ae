// Stand-in for the Google next-gen mobile ads SDK (not the real library): its entry point. Initialising
// always succeeds and reports one adapter as complete; a signal is a fixed string once initialised.
// No connection is opened. The ad objects and the rule for failed loads: common/StandInAd.java.
package com.google.android.libraries.ads.mobile.sdk

import android.content.Context
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration
import com.google.android.libraries.ads.mobile.sdk.initialization.AdapterStatus
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener
import com.google.android.libraries.ads.mobile.sdk.signal.Signal
import com.google.android.libraries.ads.mobile.sdk.signal.SignalError
import com.google.android.libraries.ads.mobile.sdk.signal.SignalGenerationCallback
import com.google.android.libraries.ads.mobile.sdk.signal.SignalRequest

object MobileAds {
    @Volatile
    private var initialized = false

    @Volatile
    private var requestConfiguration: RequestConfiguration = RequestConfiguration.Builder().build()

    // Callers read it both as a property and as a function.
    @JvmStatic
    val isInitialized: Boolean
        @JvmName("isInitializedProperty") get() = initialized

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    @JvmOverloads
    fun initialize(
        context: Context,
        config: InitializationConfig,
        listener: OnAdapterInitializationCompleteListener? = null,
    ) {
        initialized = true
        config.requestConfiguration?.let { requestConfiguration = it }
        listener?.onAdapterInitializationComplete(
            InitializationStatus(
                mapOf("com.google.android.gms.ads.MobileAds" to AdapterStatus(AdapterStatus.InitializationState.COMPLETE))
            )
        )
    }

    @JvmStatic
    fun getVersion(): String = "0.0.0-stand-in"

    // There is no sound to mute.
    @JvmStatic
    fun setUserMutedApp(muted: Boolean) {}

    @JvmStatic
    fun getRequestConfiguration(): RequestConfiguration = requestConfiguration

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    @JvmStatic
    fun generateSignal(request: SignalRequest, callback: SignalGenerationCallback) {
        if (initialized) {
            callback.onSuccess(Signal("stand-in-signal:" + request.signalType))
        } else {
            callback.onFailure(SignalError(SignalError.ErrorCode.NOT_INITIALIZED, "MobileAds is not initialized"))
        }
    }
}
