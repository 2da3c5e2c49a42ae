/*
 * Builds a JSON body from typed input, posts it as JSON within a 20-second limit and parses the
 * reply as a JSONObject. Each subclass supplies the url and bodyBuilder, and send on the base
 * class runs the shared flow on the IO dispatcher. EventsRequest wraps a list of events with
 * session info. CrashReportsRequest sends a list of raw strings to a crash endpoint keyed by SDK
 * version.
 */
package com.appodeal.ads.services.stack_analytics

import android.content.Context
import android.util.Log
import com.appodeal.ads.Services
import com.appodeal.ads.modules.common.internal.Constants
import com.appodeal.ads.modules.common.internal.ext.asFailure
import com.appodeal.ads.modules.common.internal.ext.jsonArray
import com.appodeal.ads.modules.common.internal.ext.jsonObject
import com.appodeal.ads.modules.libs.network.HttpClient
import com.appodeal.ads.modules.libs.network.HttpError
import com.appodeal.ads.services.stack_analytics.event_service.RequestEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject

internal sealed class ApiRequest<In, Out> {
    abstract val url: String
    abstract val bodyBuilder: (Context, In) -> Out
    val method: HttpClient.Method = HttpClient.Method.POST
    val json: HttpClient.Json = HttpClient.Json
    val timeoutMillis: Int = 20_000

    // Posts the built body; a request that exceeds the timeout yields a TimeoutError failure.
    suspend fun send(context: Context, data: In): Result<JSONObject> =
        withContext(Dispatchers.IO) {
            // The limit covers building the body as well as the network call. When it expires,
            // withTimeoutOrNull yields null, which becomes a TimeoutError failure.
            withTimeoutOrNull(timeoutMillis.toLong()) {
                val jsonData = bodyBuilder(context, data).toString()
                json.enqueue(method, url, jsonData.toByteArray()) { responseData ->
                    responseData?.toString(Charsets.UTF_8)?.let(::JSONObject)
                }
            } ?: HttpError.TimeoutError.asFailure()
        }

    class EventsRequest(
        override val url: String,
        private val dataProvider: SessionData,
    ) : ApiRequest<List<RequestEvent>, JSONObject>() {

        /**
         * If the session info cannot be built, the exception is logged and an empty base object is
         * used, so the events are still sent. The events array is added in both cases and is empty
         * for an empty list.
         */
        override val bodyBuilder: (Context, List<RequestEvent>) -> JSONObject = { context, data ->
            kotlin.runCatching { jsonObject(AppodealInfoBuilder(dataProvider, context)) }
                .getOrElse {
                    Log.d("StackAnalytics", "Exception", it)
                    jsonObject(EmptyEventsBuilder)
                }
                .also {
                    it.put(
                        "events",
                        JSONArray().apply {
                            data.forEach { event ->
                                put(event.payload.toJson())
                            }
                        }
                    )
                }
        }
    }

    class CrashReportsRequest(
        private val dataProvider: SessionData,
    ) : ApiRequest<List<String>, JSONArray>() {
        /**
         * Fixed when the object is created, from the server url and the SDK version.
         */
        override val url: String = "${Services.serverUrl}/v2/crash/android/${Constants.SDK_VERSION}"

        /**
         * The context is ignored, and each string becomes one entry of the array as it stands.
         */
        override val bodyBuilder: (Context, List<String>) -> JSONArray = { _, data ->
            jsonArray(RawEventsArrayBuilder(data))
        }
    }
}
