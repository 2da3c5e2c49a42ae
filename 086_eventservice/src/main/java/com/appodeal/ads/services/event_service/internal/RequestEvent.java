/*
 * Pairs a stored event's payload with its store id, so a sent batch can later be deleted by id.
 */
package com.appodeal.ads.services.event_service.internal;

import androidx.annotation.NonNull;

public class RequestEvent {
    public final Payload payload;
    public final long eventId;

    public RequestEvent(@NonNull Payload payload, long eventId) {
        this.payload = payload;
        this.eventId = eventId;
    }
}
