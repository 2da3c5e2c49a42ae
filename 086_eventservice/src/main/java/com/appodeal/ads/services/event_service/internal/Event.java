/*
 * An event keeps its fields in a LinkedHashMap, so getPayload and toJson list them in the order
 * they were first added. Both add overloads and addMap write into the same map, and a repeated
 * alias overwrites the value in its original position.
 */
package com.appodeal.ads.services.event_service.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** One event: its fields by name, in the order they were added. */
public class Event implements Payload {
    @NonNull
    private final LinkedHashMap<String, Object> payload = new LinkedHashMap<>();

    public Event() {
    }

    /**
     * Copies the given values. Later changes to the caller's map do not reach the event.
     */
    Event(@NonNull Map<String, Object> values) {
        payload.putAll(values);
    }

    @Override
    public void add(@NonNull String fieldAlias, @Nullable String value) {
        payload.put(fieldAlias, value);
    }

    @Override
    public void add(@NonNull String fieldAlias, @Nullable Object value) {
        payload.put(fieldAlias, value);
    }

    @Override
    public void addMap(@NonNull Map<String, Object> values) {
        payload.putAll(values);
    }

    @NonNull
    @Override
    public Map<String, Object> getPayload() {
        // Returns the live map, so changes made through it change the event and its later JSON.
        return payload;
    }

    @NonNull
    @Override
    public JSONObject toJson() {
        // The JSON is built fresh from the map on each call.
        return new JSONObject(payload);
    }
}
