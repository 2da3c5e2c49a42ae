/*
 * Shortcuts that log under the event name "internal", appending the throwable's text when one is
 * given.
 */
package com.appodeal.ads.ext

import com.appodeal.ads.utils.Log

fun logInternal(tag: String, message: String) = Log.log(tag, "internal", message)

fun logInternal(tag: String, message: String, throwable: Throwable) = Log.log(tag, "internal", "$message: $throwable")
