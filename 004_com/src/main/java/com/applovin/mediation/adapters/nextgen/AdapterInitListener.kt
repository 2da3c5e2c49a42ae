/*
 * Bridges the SDK's adapter-initialization callback to the shared initialization state. On
 * completion it converts the SDK status, stores it, logs it and hands it to the completion
 * callback with no error message.
 */
package com.applovin.mediation.adapters.nextgen

import com.applovin.mediation.adapter.MaxAdapter
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus
import com.google.android.libraries.ads.mobile.sdk.initialization.OnAdapterInitializationCompleteListener

class AdapterInitListener(
    private val logger: (String) -> Unit,
    private val onCompletion: (MaxAdapter.InitializationStatus, String?) -> Unit
) : OnAdapterInitializationCompleteListener {
    override fun onAdapterInitializationComplete(initializationStatus: InitializationStatus) {
        // The status has to be stored first, because both the log line and the callback read it
        // back through getInitializationStatus.
        updateInitializationStatus(
            setInitializationStatus(initializationStatus)
        )
        logger("Initialization complete with status ${getInitializationStatus()}")

        onCompletion(getInitializationStatus(), null)
    }
}
