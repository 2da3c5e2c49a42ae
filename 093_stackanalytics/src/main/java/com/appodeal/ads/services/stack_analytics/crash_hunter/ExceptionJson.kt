/*
 * Turns one throwable into a JSON object holding its class, message, thread, stack frames and a
 * mechanism block. It also converts stack trace arrays into frame lists, which ThreadsFieldWriter
 * reuses. If building the object throws, the result is an empty object and no exception escapes.
 */
package com.appodeal.ads.services.stack_analytics.crash_hunter

import android.util.Log
import com.appodeal.ads.modules.common.internal.ext.jsonObject
import org.json.JSONArray
import org.json.JSONObject

internal object ExceptionJson {

    fun toJson(throwable: Throwable): JSONObject {
        return try {
            JSONObject().also { json ->
                json.put("module", throwable.javaClass.`package`?.name)
                // This is the id of the thread running this conversion, which need not be the
                // thread that threw.
                json.put("thread_id", Thread.currentThread().id)
                json.put("type", throwable.javaClass.simpleName)
                json.put("value", throwable.localizedMessage)
                json.put(
                    "stacktrace",
                    JSONObject().put(
                        "frames",
                        framesToJson(throwable.stackTrace)
                    )
                )

                // A ThreadDumpError is tagged ANR and gets no handled flag. Any other throwable is
                // tagged Exception, with handled true only for Error or RuntimeException
                // subclasses, so an IOException gets handled false.
                json.put("mechanism", JSONObject().also { mechanism ->
                    if (throwable is ThreadDumpError) {
                        mechanism.put("type", "ANR")
                    } else {
                        mechanism.put("type", "Exception")
                        mechanism.put(
                            "handled",
                            throwable is Error || throwable is RuntimeException
                        )
                    }
                })
            }
        } catch (e: Throwable) {
            Log.d("StackAnalytics", "Exception", e)
            JSONObject()
        }
    }

    /**
     * A null or empty array gives an empty JSONArray. Otherwise each element becomes one frame
     * object, in stack trace order.
     */
    internal fun framesToJson(stackTrace: Array<StackTraceElement>?): JSONArray {
        return JSONArray().also { array ->
            stackTrace?.takeIf { it.isNotEmpty() }?.forEach { element ->
                array.put(
                    jsonObject {
                        hasValue("native", element.isNativeMethod)
                        hasValue("filename", element.fileName)
                        hasValue("function", element.methodName)
                        hasValue("lineno", element.lineNumber)
                        hasValue("module", element.className)
                    }
                )
            }
        }
    }
}
