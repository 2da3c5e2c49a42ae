/*
 * Receives each SDK log event, with its level and optional params, once a service started.
 */
package com.appodeal.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.utils.Log;

import java.util.Map;

public interface ApdServiceEventsHandler {
    void logEvent(@NonNull String event, @NonNull Log.LogLevel level, @Nullable Map<String, Object> params);
}
