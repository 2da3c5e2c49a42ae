package com.appodeal.ads.services.stack_analytics.crash_hunter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.appodeal.ads.modules.common.internal.ext.jsonObject
import com.appodeal.ads.services.stack_analytics.ApiRequest
import com.appodeal.ads.services.stack_analytics.FatalCrashBuilder
import com.appodeal.ads.services.stack_analytics.SessionData
import com.appodeal.ads.services.stack_analytics.StackAnalyticsService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * While the crash log level is not "off", reports the app's uncaught exceptions and the stalls of
 * its main thread (ANRs) to the stats server. Each report is stored before it is sent, so one the
 * process did not live to send goes out at the next start.
 */
internal class CrashHunter(
    private val context: Context,
    private val sessionData: SessionData,
    private val handlerMode: String?,
    isNativeTrackingEnabled: Boolean,
    private val scope: CoroutineScope,
) {
    private val store = ExceptionStore(context)
    private var sendJob: Job? = null

    init {
        handlerMode?.let { store.activeState = it }
        if (store.isActive) {
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
                report(throwable)
                previous?.uncaughtException(thread, throwable)
            }
            thread(name = "ANR-Watcher", isDaemon = true) { watchMainThread() }
            NativeWatcher(isNativeTrackingEnabled, CrashHunterSignalListener()).start()
            send()
        } else {
            store.clear()
        }
    }

    /** Posts a tick to the main thread; a tick still waiting after the timeout is an ANR, reported once. */
    private fun watchMainThread() {
        val mainHandler = Handler(Looper.getMainLooper())
        val ticked = AtomicBoolean(true)
        var reported = false
        while (true) {
            if (ticked.get()) {
                reported = false
                ticked.set(false)
                mainHandler.post { ticked.set(true) }
            }
            Thread.sleep(ANR_TIMEOUT_MS)
            if (!ticked.get() && !reported) {
                reported = true
                report(ThreadDumpError("Application Not Responding for at least $ANR_TIMEOUT_MS ms.", Looper.getMainLooper().thread))
            }
        }
    }

    private fun report(throwable: Throwable) = try {
        StackAnalyticsService.CrashLogger.logCrash(handlerMode)
        val report = jsonObject {
            FatalCrashBuilder(sessionData, context).invoke(this)
            ExceptionFieldWriter(throwable).invoke(this)
            if (throwable is ThreadDumpError) ThreadsFieldWriter(throwable).invoke(this)
        }
        store.storeException(report.toString())
        send()
    } catch (e: Throwable) {
        Log.d("StackAnalytics", "Exception", e)
    }

    /** Sends the stored reports, a batch at a time, while the server takes them. */
    @Synchronized
    private fun send() {
        if (sendJob?.isActive == true) return
        sendJob = scope.launch {
            while (sessionData.deviceData.isConnected()) {
                val reports = store.getExceptions(all = false).takeIf { it.isNotEmpty() } ?: break
                val result = ApiRequest.CrashReportsRequest(sessionData).send(context, reports)
                result.exceptionOrNull()?.let {
                    Log.d("StackAnalytics", "Exception", it)
                    return@launch
                }
                store.removeExceptions(reports)
            }
        }
    }

    private companion object {
        const val ANR_TIMEOUT_MS = 5000L
    }
}
