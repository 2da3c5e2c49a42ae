/*
 * Contract for an event store: events go in as EventData, are counted, read back as RequestEvent
 * batches capped by a limit, and removed by id.
 */
package com.appodeal.ads.services.stack_analytics.event_service;

import java.util.List;

public interface EventStorage {
    void addEvent(EventData data);

    long getCount();

    List<RequestEvent> loadEvents(long limit);

    boolean removeEvents(List<Long> idList);
}
