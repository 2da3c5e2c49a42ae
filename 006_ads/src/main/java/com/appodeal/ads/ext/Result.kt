/*
 * Receiver-style helpers that wrap values and throwables in Result, plus a JSON-to-map alias that
 * accepts null.
 */
package com.appodeal.ads.ext

import com.appodeal.ads.modules.common.internal.ext.toMap as jsonToMap
import org.json.JSONObject

fun <T> Throwable.asFailure(): Result<T> = Result.failure(this)

fun <T> T.asSuccess(): Result<T> = Result.success(this)

fun JSONObject?.toMap(): Map<String, Any?> = jsonToMap()
