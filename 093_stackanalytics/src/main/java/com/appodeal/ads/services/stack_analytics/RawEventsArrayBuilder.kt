/*
 * Turns stored event strings into a JSON array by parsing each one into a JSONObject, then passes
 * the parsed objects to the builder in their original order with one putValues call.
 */
package com.appodeal.ads.services.stack_analytics

import com.appodeal.ads.modules.common.internal.ext.JsonArrayBuilder
import org.json.JSONObject

internal class RawEventsArrayBuilder(private val rawEvents: List<String>) :
    (JsonArrayBuilder) -> Unit {

    override fun invoke(builder: JsonArrayBuilder) {
        // Entries that are not valid JSON objects are skipped
        builder.putValues(rawEvents.mapNotNull {
            try {
                JSONObject(it)
            } catch (e: Exception) {
                null
            }
        })
    }
}
