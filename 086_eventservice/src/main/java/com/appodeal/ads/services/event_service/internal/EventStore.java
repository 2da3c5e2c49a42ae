package com.appodeal.ads.services.event_service.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * Event Store interface
 */
public interface EventStore {
    /**
     * Add event to storage
     */
    void addEvent(@NonNull Payload payload);

    /**
     * Delete event from storage
     */
    boolean removeEvent(long eventId);

    /**
     * Delete events from storage
     */
    boolean removeEvents(@NonNull List<Long> eventsIds);

    /**
     * Delete all events from storage
     */
    boolean removeAllEvents();

    /**
     * Get current storage size
     */
    long getSize();

    /**
     * Get a batch of events for a request
     */
    @NonNull
    List<RequestEvent> getRequestEvents(long maxBatchSize);

    /**
     * Get event by id
     */
    @Nullable
    Map<String, Object> getEvent(long eventId);

    /**
     * Get all events from store
     */
    @NonNull
    List<Map<String, Object>> getAllEvents();
}
