/*
 * A suspend callable that, when invoked, adds its payload to the reporter's event store.
 */
package com.appodeal.ads.services.stack_analytics.event_service

internal class SendEventLambda(
    private val service: EventReporter,
    private val payload: EventData
) : suspend () -> Unit {
    override suspend fun invoke() {
        service.eventStore.addEvent(payload)
    }
}
