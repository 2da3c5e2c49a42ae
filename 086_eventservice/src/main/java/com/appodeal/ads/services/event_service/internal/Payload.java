package com.appodeal.ads.services.event_service.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONObject;

/**
 * Payload interface
 */
public interface Payload {
    /**
     * Add value to payload
     */
    void add(@NonNull String fieldAlias, @Nullable String value);

    /**
     * Add value to payload
     */
    void add(@NonNull String fieldAlias, @Nullable Object value);

    /**
     * Add all values to payload
     */
    void addMap(@NonNull Map<String, Object> values);

    /**
     * Get payload as Map<String, Object>
     */
    @NonNull
    Map<String, Object> getPayload();

    /**
     * Get json payload
     */
    @NonNull
    JSONObject toJson();
}
