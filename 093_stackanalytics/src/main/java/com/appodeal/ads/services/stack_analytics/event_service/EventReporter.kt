/*
 * Sends stored events to a remote endpoint in batches, using coroutines on workerScope.
 * launchReport runs an optional suspend step first. It then calls doReport only if it can claim
 * the reporting flag, so a new pass never starts while another holds it. doReport checks
 * connectivity, store size, the batch threshold and the URL. It then loads up to batchSize events
 * and launches a request job. On success, that job removes the sent ids and starts another pass,
 * so a large store drains batch by batch. resume arms a timer that, after delayMillis, allows one
 * batch smaller than batchSize to go out.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import android.content.Context
import android.util.Log

import com.appodeal.ads.services.stack_analytics.EventsRequest
import com.appodeal.ads.services.stack_analytics.SessionData
import com.appodeal.ads.services.stack_analytics.StackAnalyticsService

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class EventReporter(
    private val context: Context,
    val eventStore: EventStorage,
    private val dataProvider: SessionData,
    private val endpointUrl: String?,
    private val batchSize: Long,
    private val delayMillis: Long,
    private val workerScope: CoroutineScope,
) {
    /**
     * Set from the moment a pass claims it in launchReport. It is cleared when doReport stops
     * early, or when the request job succeeds, fails or is cancelled.
     */
    private val reporting = AtomicBoolean(false)
    /**
     * Set by the timer in resume and consumed by compareAndSet in doReport. Each setting allows
     * exactly one send below batchSize.
     */
    private val readyToReport = AtomicBoolean(false)

    /**
     * The latest request job; resume cancels it before arming a new timer.
     */
    internal var reportJob: Job? = null

    /**
     * Starts a pass with no wait before it.
     */
    internal fun triggerReport() {
        launchReport {}
    }

    private fun doReport() {
        // Every early exit clears the reporting flag, including the offline case, which falls
        // through to the final line. Only the branch that launches a request leaves the flag set,
        // for that job to clear.
        when {
            !dataProvider.deviceData.isConnected() -> {
                if (StackAnalyticsService.logging.isEnabled) {
                    Log.d("StackAnalytics", "Event [report] stopping: worker offline.")
                }
            }
            else -> {
                val storeSize = eventStore.getCount()
                if (storeSize <= 0L) {
                    if (StackAnalyticsService.logging.isEnabled) {
                        Log.d("StackAnalytics", "Event [report] stopping: store is empty.")
                    }
                    reporting.compareAndSet(true, false)
                    return
                }
                // Example: with batchSize 50 and 12 stored events, the pass stops here unless the
                // resume timer has fired. The compareAndSet uses up that permission, so the next
                // small batch waits for another timer.
                if (storeSize < batchSize && !readyToReport.compareAndSet(true, false)) {
                    if (StackAnalyticsService.logging.isEnabled) {
                        Log.d(
                            "StackAnalytics",
                            "Event [report] stopping: batch size not reached or time hasn't passed."
                        )
                    }
                    reporting.compareAndSet(true, false)
                    return
                }
                if (endpointUrl.isNullOrEmpty()) {
                    if (StackAnalyticsService.logging.isEnabled) {
                        Log.d("StackAnalytics", "Event [report] stopping: url is null or empty.")
                    }
                    reporting.compareAndSet(true, false)
                    return
                }

                // Loads at most batchSize events. Their ids are kept so that only these rows are
                // removed after a successful send.
                val events = eventStore.loadEvents(batchSize)
                if (StackAnalyticsService.logging.isEnabled) {
                    Log.d(
                        "StackAnalytics",
                        "Event [report] default report size: $batchSize, report size: ${events.size}, storeSize: $storeSize"
                    )
                }
                reportJob = workerScope.launch {
                    val response = EventsRequest.Default(endpointUrl, dataProvider).send(context, events)
                    if (response.isSuccess) {
                        if (StackAnalyticsService.logging.isEnabled) {
                            Log.d("StackAnalytics", "Event [request] onSuccess")
                        }
                        eventStore.removeEvents(events.map { requestEvent -> requestEvent.eventId })
                        reporting.compareAndSet(true, false)
                        // The flag is cleared first so this follow-up pass can claim it. Because
                        // readyToReport was already consumed, the follow-up sends only if at least
                        // batchSize events remain.
                        triggerReport()
                    }
                    // On failure the events stay in the store, so a later pass sends them again.
                    if (response.exceptionOrNull() != null) {
                        val message = response.exceptionOrNull()?.message.orEmpty()
                        if (StackAnalyticsService.logging.isEnabled) {
                            Log.d("StackAnalytics", "Event [request] $message")
                        }
                        reporting.compareAndSet(true, false)
                    }
                }.also { job ->
                    job.invokeOnCompletion { cause ->
                        if (cause is CancellationException) reporting.compareAndSet(true, false)
                    }
                }
                if (StackAnalyticsService.logging.isEnabled) {
                    Log.d("StackAnalytics", "Event [request] ")
                }
                return
            }
        }
        reporting.compareAndSet(true, false)
    }

    /**
     * Cancelling the in-flight request leaves its events stored. The delayed pass then marks
     * readiness before it tries to claim the flag.
     */
    fun resume() {
        if (StackAnalyticsService.logging.isEnabled) {
            Log.d("StackAnalytics", "Event [resume] ")
        }
        reportJob?.cancel()
        reportJob = null
        launchReport {
            delay(delayMillis)
            if (StackAnalyticsService.logging.isEnabled) {
                Log.d("StackAnalytics", "Event [report runnable] run")
            }
            readyToReport.compareAndSet(false, true)
        }
    }

    fun launchReport(preExecute: suspend () -> Unit) {
        if (StackAnalyticsService.logging.isEnabled) {
            Log.d("StackAnalytics", "Event [report] ")
        }
        workerScope.launch {
            preExecute()
            // If another pass holds the flag, this launch does nothing. Any readiness set by
            // preExecute stays set for a later pass to use.
            if (reporting.compareAndSet(false, true)) {
                // Catches exceptions thrown by doReport itself, not those inside the request job,
                // so the flag is not left stuck on.
                runCatching { doReport() }.onFailure {
                    reporting.set(false)
                    Log.d("StackAnalytics", "Exception", it)
                }
            }
        }
    }
}
