/*
 * Persists crash reports and an on/off state in private shared preferences. Reports are kept as
 * one string joined by ":::". storeException appends a report and keeps the newest ten,
 * getExceptions splits the string back, and removeExceptions drops given reports. The state is
 * cached in memory after its first read. The store and remove paths lock on the instance, so their
 * read-modify-write steps do not interleave.
 */
package com.appodeal.ads.services.stack_analytics.crash_hunter

import android.content.Context
import android.util.Log
import java.util.ArrayList
import java.util.regex.Pattern

internal class ExceptionStore(context: Context) {

    private val preferences = context.getSharedPreferences("exceptions", Context.MODE_PRIVATE)

    /**
     * Holds the last state read or written, so later reads skip preferences. It stays null until
     * first access.
     */
    private var cachedState: String? = null

    /**
     * Defaults to "off" when nothing is stored. If reading throws, both keys are removed and "off"
     * is returned without being cached.
     */
    var activeState: String
        get() = try {
            cachedState
                ?: (preferences.getString("active", "off") ?: "off")
                    .also { cachedState = it }
        } catch (e: Throwable) {
            Log.d("StackAnalytics", "Exception", e)
            "off".also {
                preferences.edit().remove("exceptions").remove("active").apply()
            }
        }
        set(value) {
            cachedState = value
            preferences.edit().putString("active", value).apply()
        }

    val isActive: Boolean
        get() = "off" != activeState

    /**
     * Null or empty input returns without touching storage. The string is rewritten only when at
     * least one stored report matched a given one exactly.
     */
    internal fun removeExceptions(stacktraces: List<String>?) {
        synchronized(this) {
            if (stacktraces.isNullOrEmpty()) return
            val exceptions = getExceptions(all = true)
            if (exceptions.removeAll(stacktraces)) {
                preferences.edit()
                    .putString("exceptions", exceptions.joinToString(":::"))
                    .apply()
            }
        }
    }

    /**
     * With all = true, "a:::b:::c" gives [a, b, c]; with all = false it gives [a, b]. With all =
     * false the text after the last separator is never added, so "a:::b" gives only [a]. A string
     * with no separator is returned whole as one entry.
     */
    internal fun getExceptions(all: Boolean): ArrayList<String> {
        // 1. Get string from SharedPreferences
        val exceptionsString = preferences.getString("exceptions", null)
        // 2. If null or empty return empty list
        if (exceptionsString.isNullOrEmpty()) {
            return arrayListOf()
        }
        // 3. Calculate list capacity
        var limit = if (all) 0 else 2
        // 4. Split by separator
        val matcher = Pattern.compile(":::", Pattern.CASE_INSENSITIVE).matcher(exceptionsString)
        var startIndex = 0
        val exceptions = ArrayList<String>(limit)
        while (matcher.find() && (exceptions.size < limit || limit == 0)) {
            exceptions.add(exceptionsString.subSequence(startIndex, matcher.start()).toString())
            startIndex = matcher.end()
        }
        if (limit == 0 && startIndex > 0) {
            exceptions.add(exceptionsString.subSequence(startIndex, exceptionsString.length).toString())
        }
        // 5. Returns found exceptions. If nothing was found, then returns the full string.
        if (exceptionsString.isNotEmpty() && exceptions.size == 0) {
            exceptions.add(exceptionsString)
        }
        return exceptions
    }

    /** Keeps the newest 10 reports; written at once, as the process may be about to end. */
    internal fun storeException(report: String) {
        synchronized(this) {
            val exceptions = getExceptions(all = true).apply { add(report) }
            preferences.edit().putString("exceptions", exceptions.takeLast(10).joinToString(":::")).commit()
        }
    }

    internal fun clear() {
        preferences.edit().remove("exceptions").remove("active").apply()
    }
}
