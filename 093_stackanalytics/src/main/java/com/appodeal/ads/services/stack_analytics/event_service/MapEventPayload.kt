/*
 * Wraps a plain map as EventData, returning it unchanged as params and as a JSONObject.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import org.json.JSONObject

class MapEventPayload(
    val payload: Map<String, Any>
) : EventData {
    override fun getParams(): Map<String, Any> = payload
    override fun toJson(): JSONObject = JSONObject(payload)
}
