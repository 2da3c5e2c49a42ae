package com.appodeal.ads.modules.common.internal.log

import com.appodeal.ads.utils.Log

/** One line of the SDK's log, as services see it. */
data class InternalLogEvent(
    val key: String,
    val event: String,
    val message: String?,
    val sessionUuid: String?,
    val sessionUptime: Long,
    val logLevel: String,
)

/** Gets each line of the SDK's log; set by a service that reports them. */
var observer: ((InternalLogEvent) -> Unit)? = null

fun logInternal(tag: String, message: String, throwable: Throwable? = null) {
    Log.log(tag, "internal", message)
    throwable?.let { Log.log(it) }
}
