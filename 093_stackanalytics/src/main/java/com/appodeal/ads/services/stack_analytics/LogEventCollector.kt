/*
 * Turns internal log events into analytics events and hands them to the reporter. As a Function1
 * it can be passed wherever a log-event callback is taken. Each call filters by level, flattens
 * the event into a string-keyed map and launches a send task bound to the same reporter.
 */
package com.appodeal.ads.services.stack_analytics

import android.util.Log
import com.appodeal.ads.modules.common.internal.log.InternalLogEvent
import com.appodeal.ads.modules.common.internal.service.ServiceOptions
import com.appodeal.ads.services.stack_analytics.event_service.EventReporter
import com.appodeal.ads.services.stack_analytics.event_service.MapEventPayload
import com.appodeal.ads.services.stack_analytics.event_service.SendEventLambda
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class LogEventCollector(
    private val analytics: ServiceOptions.StackAnalytics,
    private val eventService: EventReporter,
) : Function1<InternalLogEvent, Unit> {

    // Only log events at the configured report level are forwarded as analytics events.
    override fun invoke(event: InternalLogEvent) {
        // This is equality, not a threshold, so events at any other level are dropped.
        if (event.logLevel == analytics.reportLogLevel) {
            // A null message or session id becomes an empty string. The timestamp is the time of
            // collection, in local time and the default locale, not a time taken from the event.
            val eventMap = MapEventPayload(
                payload = mapOf(
                    "key" to event.key,
                    "event" to event.event,
                    "message" to (event.message ?: ""),
                    "session_uuid" to (event.sessionUuid ?: ""),
                    "session_uptime_m" to event.sessionUptime,
                    "log_level" to event.logLevel,
                    "timestamp" to
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
                            .format(Date())
                )
            )
            if (StackAnalyticsService.CrashLogger.loggingEnabled) Log.d("StackAnalytics", "Event [add] ")
            eventService.launchReport(SendEventLambda(eventService, eventMap))
        }
    }
}
