package com.appodeal.ads.services.sentry_analytics.events

import com.appodeal.ads.modules.libs.network.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

internal class EventSender(
    private val json: HttpClient.Json,
    private val method: HttpClient.Method,
) {

    // Posts the bound data; on success the sent entries are returned, or an empty list if none came back.
    suspend fun send(url: String, data: List<String>): Result<List<String>> =
        withContext(Dispatchers.IO) {
            // The parser returns the sent list and ignores the reply body.
            json.enqueue(
                method,
                url,
                dataBinder(data).toString().toByteArray(Charsets.UTF_8),
                { data },
            ).map { it ?: emptyList() }
        }

    /**
     * Each entry becomes a JSON string element, not parsed JSON: listOf("a", "b") is sent as
     * ["a","b"].
     */
    val dataBinder: (data: List<String>) -> JSONArray =
        { list -> JSONArray(list) }
}
