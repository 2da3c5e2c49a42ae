/*
 * Loads a native library and registers a listener with it, but only when enabled. The initialized
 * flag makes repeated start or stop calls do nothing. A failed load or initialization is only
 * logged and leaves the watcher stopped.
 */
package com.appodeal.ads.services.stack_analytics.crash_hunter

import android.util.Log

class NativeWatcher(private val enabled: Boolean, private val listener: OnSignalReceivedListener) {

    private external fun nativeInitialize(crashListener: OnSignalReceivedListener)

    private external fun nativeTerminate()

    private var initialized = false

    fun start() {
        try {
            if (enabled && !initialized) {
                System.loadLibrary("apd_native_watcher")
                nativeInitialize(listener)
                initialized = true
            }
        } catch (e: Throwable) {
            initialized = false
            Log.d("StackAnalytics", "Exception", e)
        }
    }

    fun stop() {
        if (enabled && initialized) {
            nativeTerminate()
            initialized = false
        }
    }
}
