/*
 * Writes the threads section of a report from a ThreadDumpError's snapshots. Each entry holds id,
 * name, state, the current flag, and frames built by ExceptionJson.framesToJson. The throwable
 * must be a ThreadDumpError, because it is cast without a check, and nothing here catches a
 * failure.
 */
package com.appodeal.ads.services.stack_analytics.crash_hunter

import com.appodeal.ads.modules.common.internal.ext.JsonObjectBuilder
import org.json.JSONArray
import org.json.JSONObject

internal class ThreadsFieldWriter(private val throwable: Throwable) : (JsonObjectBuilder) -> Unit {

    override fun invoke(builder: JsonObjectBuilder) {
        builder.hasObject(
            "threads",
            JSONObject().also { threadsObject ->
                threadsObject.put("values", JSONArray().also { array ->
                    (throwable as ThreadDumpError).threads
                        .takeIf { it.isNotEmpty() }
                        ?.forEach { snapshot ->
                            if (snapshot.stackTrace.isNotEmpty()) {
                                array.put(
                                    JSONObject().also { threadObject ->
                                        threadObject.put("id", snapshot.thread.id)
                                        threadObject.put("name", snapshot.thread.name)
                                        threadObject.put("state", snapshot.thread.state)
                                        threadObject.put("current", snapshot.current)
                                        threadObject.put(
                                            "stacktrace",
                                            JSONObject().put(
                                                "frames",
                                                ExceptionJson.framesToJson(snapshot.stackTrace)
                                            )
                                        )
                                    }
                                )
                            }
                        }
                })
            }
        )
    }
}
