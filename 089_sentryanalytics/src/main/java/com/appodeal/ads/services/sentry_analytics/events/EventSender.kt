/*
 * Posts serialized events as one JSON array within 20 seconds and returns the input list on
 * success, so the caller can remove those entries from storage.
 */
package com.appodeal.ads.services.sentry_analytics.events

import com.appodeal.ads.modules.common.internal.ext.asFailure
import com.appodeal.ads.modules.common.internal.ext.jsonArray
import com.appodeal.ads.modules.libs.network.HttpClient
import com.appodeal.ads.modules.libs.network.HttpError
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

class EventSender {

    private val method = HttpClient.Method.POST
    private val json = HttpClient.Json
    private val timeoutMillis = 20000L
    /**
     * Strings that fail to parse as JSON objects are left out, so three inputs with one malformed
     * give a two-element array.
     */
    val bodyBuilder: (List<String>) -> JSONArray? = { data ->
        jsonArray {
            putValues(
                data.mapNotNull { item ->
                    try {
                        JSONObject(item)
                    } catch (e: Exception) {
                        null
                    }
                }
            )
        }
    }

    suspend fun send(url: String, events: ArrayList<String>): Result<List<String>> {
        return withTimeoutOrNull(timeoutMillis) {
            // Success maps to all of events, including strings left out of the body. A timeout
            // becomes a TimeoutError failure.
            url.sendRequest(method, bodyBuilder(events))
                .map { events }
        } ?: HttpError.TimeoutError.asFailure()
    }

}
