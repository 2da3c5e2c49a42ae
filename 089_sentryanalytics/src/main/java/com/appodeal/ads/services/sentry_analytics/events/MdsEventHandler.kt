/*
 * Queues serialized Sentry events in shared preferences as one ":::"-joined string and uploads
 * them in small batches through EventSender. Store updates run on a single-thread scope, so their
 * read-modify-write steps do not interleave. trySend uploads only when the device is online, the
 * store is non-empty and no earlier upload is still running. Sent entries are then removed by
 * value, and a failure schedules another attempt two minutes later.
 */
package com.appodeal.ads.services.sentry_analytics.events

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.appodeal.ads.modules.common.internal.data.DeviceData
import io.sentry.ISerializer
import io.sentry.SentryEvent
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.OutputStreamWriter
import java.util.regex.Pattern
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

class MdsEventHandler(
    private val context: Context,
    private val deviceData: DeviceData,
    private val url: String,
    private val debug: Boolean
) {

    /**
     * One dedicated thread backs the scope and serializes every store update; it is created only
     * on first use.
     */
    private val dispatcher by lazy {
        newSingleThreadContext("mds_handler")
    }

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the rest of the scope.
     */
    private val supervisorJob by lazy {
        SupervisorJob()
    }

    private val scope by lazy {
        CoroutineScope(dispatcher + supervisorJob)
    }

    private val prefs by lazy {
        context.getSharedPreferences("mds_events", Context.MODE_PRIVATE)
    }

    private var sendJob: Job? = null

    @SuppressLint("ApplySharedPref")
    fun storeEvent(event: SentryEvent, serializer: ISerializer) {
        scope.launch {
            log("store event")
            val data = ByteArrayOutputStream().use { ostream ->
                BufferedWriter(OutputStreamWriter(ostream, Charsets.UTF_8)).use { writer ->
                    serializer.serialize(event, writer)
                }
                ostream.toByteArray().toString(Charsets.UTF_8)
            }
            val store = loadEvents(true)
            // When ten or more entries are stored, the first ten are dropped before the new one is
            // appended, so a full store of ten becomes one entry.
            if (store.size >= 10) {
                store.subList(0, 10).clear()
            }
            store.add(data)
            prefs.edit().putString("mds_events", store.joinToString(separator = ":::")).commit()
        }
    }

    @SuppressLint("ApplySharedPref")
    fun clearStore() {
        scope.launch {
            log("clear store")
            prefs.edit().remove("mds_events").commit()
        }
    }

    fun trySend() {
        if (!deviceData.isConnected()) {
            log("send", "skip: no network connection")
            return
        }
        if (prefs.getString("mds_events", null).isNullOrEmpty()) {
            log("send", "skip: store is empty")
            return
        }
        // Only one upload runs at a time; a null job means none has started yet.
        if (sendJob?.isCompleted == false) {
            log("send", "skip: previous task not finished")
            return
        }
        log("send", "start")
        sendJob = scope.launch {
            val store = loadEvents(false)
            val result = EventSender().send(url, store)
            result.onSuccess {
                removeSentEvents(it)
            }
            result.onFailure {
                // The retry runs as a separate coroutine in scope, so sendJob completes and the
                // retried trySend passes the running-job check.
                scope.launch {
                    delay(120.seconds.inWholeMilliseconds)
                    trySend()
                }
            }
        }
    }

    private fun log(text: String, details: String? = null) {
        if (debug) {
            Log.d("MDSEventHandler", "[$text] ${details ?: ""}")
        }
    }

    // Splits the stored ":::"-joined events; when not loading all, at most two leading entries are taken.
    private fun loadEvents(all: Boolean): ArrayList<String> {
        val payload = prefs.getString("mds_events", null)
        if (payload.isNullOrEmpty()) return arrayListOf()
        val delimiter = ":::"
        val limit = if (all) 0 else 2
        val matcher = Pattern.compile(delimiter, Pattern.CASE_INSENSITIVE).matcher(payload)
        var start = 0
        val result = ArrayList<String>(limit)
        // With limit 2, only text that comes before a delimiter is taken, so "a:::b:::c" yields a
        // and b, but "a:::b" yields just a.
        while (matcher.find() && (result.size < limit || limit == 0)) {
            result += payload.subSequence(start, matcher.start()).toString()
            start = matcher.end()
        }
        // Only a full load appends the text after the last delimiter.
        if (limit == 0 && start > 0) {
            result += payload.subSequence(start, payload.length).toString()
        }
        // A payload with no delimiter is a single event and is returned whole.
        if (payload.isNotEmpty() && result.isEmpty()) {
            result += payload
        }
        return result
    }

    private fun removeSentEvents(sentEvents: List<String>) {
        scope.launch {
            if (sentEvents.isNotEmpty()) {
                val store = loadEvents(true)
                // Removes every stored entry equal to a sent one and rewrites the store only when
                // something was removed, so events stored during the upload are kept.
                if (store.removeAll(sentEvents)) {
                    prefs.edit().putString("mds_events", store.joinToString(separator = ":::")).commit()
                }
            }
        }
    }

}
