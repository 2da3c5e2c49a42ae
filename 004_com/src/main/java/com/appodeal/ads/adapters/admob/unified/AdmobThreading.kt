package com.appodeal.ads.adapters.admob.unified

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Created lazily on first use.
 */
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

private val backgroundExecutor by lazy {
    // A single worker runs background blocks one at a time, in the order they were submitted.
    Executors.newSingleThreadExecutor { r -> Thread(r, "AdmobNextGenWorker") }
}

// Runs the block right away when already on the main thread, otherwise posts it there.
internal fun onMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

internal fun onBackgroundThread(block: () -> Unit) {
    backgroundExecutor.execute(block)
}
