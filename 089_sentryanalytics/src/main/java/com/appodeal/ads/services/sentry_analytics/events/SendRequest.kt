package com.appodeal.ads.services.sentry_analytics.events

import com.appodeal.ads.modules.libs.network.HttpClient
import org.json.JSONArray

/** Sends the body to this URL; any answer of the server counts as taken. */
internal fun String.sendRequest(method: HttpClient.Method, body: JSONArray?): Result<Unit> =
    HttpClient.Json.enqueue(method, this, body?.toString()?.toByteArray(Charsets.UTF_8)) { }
