/*
 * Starts the stack analytics service: initialize sets up crash capture and event reporting, which
 * share one SessionData. An activity lifecycle listener asks for a report and stops or resumes the
 * reporter's job as activities pause and resume. The listener is registered only when the context
 * is an Application, and it reaches the reporter through the eventReporter field, so callbacks
 * that arrive before initialize stores the reporter find null and do nothing. A global CrashLogger
 * flag, set from the options, controls debug logging.
 */
package com.appodeal.ads.services.stack_analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.appodeal.ads.modules.common.internal.log.observer
import com.appodeal.ads.modules.common.internal.service.Service
import com.appodeal.ads.modules.common.internal.service.ServiceInfo
import com.appodeal.ads.modules.common.internal.service.ServiceOptions
import com.appodeal.ads.services.stack_analytics.crash_hunter.CrashHunter
import com.appodeal.ads.services.stack_analytics.event_service.EventReporter
import com.appodeal.ads.services.stack_analytics.event_service.SQLiteEventStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class StackAnalyticsService :
    Service<ServiceOptions.StackAnalytics> {

    override val info = ServiceInfo("stack_analytics", "1.0.0", "0")

    private var eventReporter: EventReporter? = null

    override suspend fun initialize(options: ServiceOptions.StackAnalytics): Result<Unit> {
        val context = options.context
        if (context is Application) {
            context.registerActivityLifecycleCallbacks(ActivityTracker())
        }

        CrashLogger.loggingEnabled = options.isLoggingEnabled

        val sessionData = SessionData(
            applicationData = options.applicationData,
            deviceData = options.deviceData,
            userPersonalData = options.userPersonalData,
        )

        // CrashHunter is constructed but not kept here, and it gets its own IO scope, separate
        // from the reporter's scope.
        CrashHunter(
            context = context,
            sessionData = sessionData,
            handlerMode = options.crashLogLevel,
            isNativeTrackingEnabled = options.isNativeTrackingEnabled,
            scope = CoroutineScope(Dispatchers.IO)
        )
        val eventReporter = EventReporter(
            context = context,
            eventStore = SQLiteEventStore(context),
            dataProvider = sessionData,
            endpointUrl = options.reportUrl,
            batchSize = options.reportSize,
            delayMillis = options.reportIntervalMsec,
            workerScope = CoroutineScope(Dispatchers.IO),
        )
        // The reporter is resumed before it becomes the log observer and before it is stored for
        // the lifecycle callbacks.
        eventReporter.resume()
        observer = LogEventCollector(options, eventReporter)
        this.eventReporter = eventReporter
        return Result.success(Unit)
    }

    override fun logEvent(eventName: String, eventParams: Map<String, Any?>?) {
    }

    inner class ActivityTracker : Application.ActivityLifecycleCallbacks {

        /**
         * A pause first asks for a report, then cancels and clears the reporter's job; the next
         * resume calls resume() on the reporter again.
         */
        override fun onActivityPaused(activity: Activity) {
            eventReporter?.triggerReport()
            eventReporter?.let { reporter ->
                if (CrashLogger.loggingEnabled) {
                    Log.d("StackAnalytics", "Event [pause] ")
                }
                reporter.reportJob?.cancel()
                reporter.reportJob = null
            }
        }

        override fun onActivityResumed(activity: Activity) {
            eventReporter?.triggerReport()
            eventReporter?.resume()
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    companion object Logging {
        /**
         * logging returns the companion object itself, and isEnabled reflects
         * CrashLogger.loggingEnabled.
         */
        val logging get() = Logging
        val isEnabled get() = CrashLogger.loggingEnabled
    }

    @Suppress("MemberVisibilityCanBePrivate")
    object CrashLogger {

        var loggingEnabled: Boolean = false

        /**
         * Writes a debug line only when logging is on; a null handlerMode prints as an empty
         * string.
         */
        fun logCrash(handlerMode: String?) {
            if (loggingEnabled) {
                Log.d("StackAnalytics", "Crash [handlerMode] ${handlerMode.orEmpty()}")
            }
        }
    }
}
