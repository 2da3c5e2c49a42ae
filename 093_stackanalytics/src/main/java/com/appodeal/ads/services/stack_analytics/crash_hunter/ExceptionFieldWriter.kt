/*
 * Writes the exception section of a crash report into a JSON builder. It sets the platform, then
 * walks the throwable's cause chain and converts each link with ExceptionJson. If building the
 * list throws, an empty exception object is written instead.
 */
package com.appodeal.ads.services.stack_analytics.crash_hunter

import android.util.Log
import com.appodeal.ads.modules.common.internal.ext.JsonObjectBuilder
import org.json.JSONArray
import org.json.JSONObject

internal class ExceptionFieldWriter(private val throwable: Throwable) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.hasValue("platform", "java")

        builder.hasObject(
            "exception",
            try {
                JSONObject().apply {
                    put("values", JSONArray().also {
                        // The outermost throwable comes first, and each cause follows the one that
                        // wraps it.
                        var current: Throwable? = throwable
                        while (current != null) {
                            it.put(ExceptionJson.toJson(current))
                            current = current.cause
                        }
                    })
                }
            } catch (e: Throwable) {
                Log.d("StackAnalytics", "Exception", e)
                JSONObject()
            }
        )
    }
}
