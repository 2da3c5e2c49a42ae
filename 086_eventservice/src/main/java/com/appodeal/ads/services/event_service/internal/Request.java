/*
 * Wraps one batch upload. The constructor turns the batch into a JSON POST body, records the ids
 * of the events in it and hands the body to a NetworkRequest subclass. Network results are mapped
 * to success or to a RequestError and relayed to the single Callback set by the caller. On success
 * the callback receives the recorded ids, so the store can delete exactly those events.
 * setCallback must come before request(), because outcomes with no callback are dropped.
 */
package com.appodeal.ads.services.event_service.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.NetworkRequest;
import com.appodeal.ads.services.event_service.ApdEventServiceLogger;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class Request {
    @NonNull
    private final EventRequest eventRequest;
    @Nullable
    private Callback externalCallback;
    /**
     * Filled during construction by buildRequestData; its initializer runs before the constructor
     * body, so the list exists when that call adds to it.
     */
    @NonNull
    private final List<Long> emitterEventIds = new ArrayList<>();

    public Request(
            @NonNull String url,
            @NonNull List<RequestEvent> events,
            @NonNull JSONObject applicationData
    ){
        JSONObject requestData = buildRequestData(applicationData, events);
        eventRequest = new EventRequest(url, requestData);
        // An empty server response still counts as success, and the data binder below ignores any
        // body, so the response content is never read for results.
        eventRequest.setEmptyResponseAllowed(true);

        eventRequest.setDataBinder(new NetworkRequest.JsonDataBinder<Void, RequestError>() {
            @Override
            protected Void createSuccessResult(NetworkRequest<JSONObject, Void, RequestError> request, URLConnection connection, byte[] data) {
                return null;
            }
        });
        eventRequest.setCallback(new NetworkRequest.Callback<Void, RequestError>() {
            @Override
            public void onSuccess(@Nullable Void result, boolean isFromCache) {
                if (externalCallback != null) {
                    // Reports every id put in the body rather than a list from the server, so the
                    // whole batch is treated as delivered.
                    externalCallback.onSuccess(emitterEventIds);
                }
            }

            @Override
            public void onFail(@Nullable RequestError result) {
                if (externalCallback != null) {
                    externalCallback.onFail(result);
                }
            }
        });
    }

    public void setCallback(@NonNull Callback callback){
        externalCallback = callback;
    }

    public void request() {
        eventRequest.request();
    }

    /**
     * Adds an events array to the given metadata object in place and returns that same object,
     * with ids recorded in batch order.
     */
    @NonNull
    private JSONObject buildRequestData(@NonNull JSONObject applicationData, @NonNull List<RequestEvent> events) {
        try {
            JSONArray eventsArray = new JSONArray();

            for (RequestEvent event: events) {
                emitterEventIds.add(event.eventId);
                eventsArray.put(event.payload.toJson());
            }

            applicationData.put("events", eventsArray);
        }
        catch (Throwable t) {
            ApdEventServiceLogger.log(t);
        }

        return applicationData;
    }

    protected interface Callback {
        void onSuccess(@NonNull List<Long> resultIds);
        void onFail(@Nullable RequestError result);
    }

    private static final class EventRequest extends NetworkRequest<JSONObject, Void, RequestError> {
        @NonNull
        private final String url;

        public EventRequest(@NonNull String url, @NonNull JSONObject requestData) {
            super(null, Method.Post, requestData);
            this.url = url;
        }

        @Override
        protected String getBaseUrl() throws Exception {
            return url;
        }

        @Override
        protected RequestError obtainError(URLConnection connection, @Nullable Void result, int responseCode) {
            // Any HTTP error status becomes a RequestError with that code; for example, 500 prints
            // as "Error: 500 - (server response code)".
            return new RequestError(responseCode, "(server response code)");
        }

        @Override
        protected RequestError obtainError(URLConnection connection, @Nullable InputStream inputStream, int responseCode) {
            return new RequestError(responseCode, "(server response code)");
        }

        @Override
        protected RequestError obtainError(URLConnection connection, @Nullable Exception e) {
            // An unknown host maps to Connection (code 2), a socket or connect timeout maps to
            // Timeout (408), and anything else, including null, maps to Unknown (-1).
            if (e instanceof UnknownHostException) {
                return RequestError.Connection;
            } else if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                return RequestError.Timeout;
            } else {
                return RequestError.Unknown;
            }
        }
    }

    protected final static class RequestError {
        final static RequestError Unknown = new RequestError(-1, "Unknown");
        final static RequestError Timeout = new RequestError(408, "Connection timeout");
        final static RequestError Connection = new RequestError(2, "Connection error");

        private final int code;
        private final String message;

        RequestError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        @NonNull
        public String toString() {
            return "Error: " + code + " - " + message;
        }
    }
}
