/*
 * Contract for an event payload that can be read both as a parameter map and as JSON.
 */
package com.appodeal.ads.services.stack_analytics.event_service;

import java.util.Map;

import org.json.JSONObject;

public interface EventData {
    Map<String, Object> getParams();
    JSONObject toJson();
}
