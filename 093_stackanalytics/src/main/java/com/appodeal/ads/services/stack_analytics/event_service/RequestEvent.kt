/*
 * Pairs an event's stored id with its payload, so sent events can be removed by id.
 */
package com.appodeal.ads.services.stack_analytics.event_service

data class RequestEvent(
    val eventId: Long,
    val payload: EventData
)
