/*
 * Loads a list of analytics events from a server and logs each one to Firebase Analytics. On
 * initialization it checks the API level and reads a "url" from the service's JSON parameters,
 * then fetches a JSON document from that URL. A successful response goes to dispatchEvents, which
 * sends each entry of its "events" array through dispatchEvent; each event's "parameters" object
 * is turned into a Bundle by jsonToBundle. Once the events are sent, a GET to the response's
 * "passback" URL follows if one is given. Initialization is reported finished once the request has
 * been started, whatever its outcome; failures at every stage are only logged under the two tags
 * below.
 */
package com.appodeal.ads.services.firebase_analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.appodeal.ads.ApdService;
import com.appodeal.ads.ApdServiceInitParams;
import com.appodeal.ads.ApdServiceInitializationListener;
import com.appodeal.ads.NetworkRequest;
import com.appodeal.ads.networking.LoadingError;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Iterator;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ads Service (see 'ApdService')
 */
public class ApdFirebaseAnalyticsService extends ApdService {

    /**
     * Log tag for fetching the event list and for failures of that request.
     */
    private static final String KEY_LOAD_EVENTS = "LoadEvents";
    /**
     * Log tag for each event sent, or skipped, through Firebase Analytics.
     */
    private static final String KEY_DISPATCH_EVENT = "DispatchEvent";

    /**
     * Constructor. It needs to specify tag and version of this service
     */
    ApdFirebaseAnalyticsService() {
        super("datacore", "1", null);
    }

    protected void onInitialize(@NonNull Context context, @NonNull ApdServiceInitParams params, @NonNull ApdServiceInitializationListener listener) throws Throwable {
        // Check, if device has compatible Android version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Below API 16 the service reports failure and never contacts the server.
            listener.onInitializationFailed(LoadingError.SdkVersionNotSupported);
            return;
        }

        // Obtain 'url' parameter
        final JSONObject jsonData = params.getJsonData();
        // Without JSON data no request is made, but initialization still finishes below.
        if (jsonData != null) {
            // optString yields an empty string when "url" is absent, which loadEvents treats as
            // missing and only logs.
            final String url = jsonData.optString("url");
            // Initiate server-to-server request to obtain events to dispatch in future
            loadEvents(context, url);
        }

        // Service should be initialized
        listener.onInitializationFinished();
    }


    /**
     * Perform server-to-server request to obtain event info
     *
     * @param paramsUrl parameter 'url' provided by ads network
     */
    private void loadEvents(@NonNull final Context context, @NonNull final String paramsUrl) {
        if (TextUtils.isEmpty(paramsUrl)) {
            log(KEY_LOAD_EVENTS, "Error: URL not provided");
            return;
        }
        // Base URL and path are null because buildUrl ignores them and returns the configured URL
        // unchanged.
        final NetworkRequest<JSONObject, JSONObject, RequestError> request = new NetworkRequest<JSONObject, JSONObject, RequestError>(null, NetworkRequest.Method.Get, null) {
            protected String buildUrl(@NonNull String baseUrl, @Nullable String path) {
                return paramsUrl;
            }

            @Override
            protected RequestError obtainError(URLConnection urlConnection, @Nullable JSONObject jsonObject, int responseCode) {
                // Any non-success HTTP status becomes a RequestError carrying that status code,
                // whether the error body parsed as JSON or not.
                return new RequestError(responseCode, "(server response code)");
            }

            @Override
            protected RequestError obtainError(URLConnection urlConnection, @Nullable InputStream errorStream, int responseCode) {
                return new RequestError(responseCode, "(server response code)");
            }

            @Override
            protected RequestError obtainError(URLConnection urlConnection, @Nullable Exception exception) {
                // Maps transport failures to fixed errors: DNS failure gives code 2, read or
                // connect timeouts give 408, anything else gives -1.
                if (exception instanceof UnknownHostException) {
                    return RequestError.Connection;
                } else if (exception instanceof SocketTimeoutException || exception instanceof ConnectTimeoutException) {
                    return RequestError.Timeout;
                } else {
                    return RequestError.Unknown;
                }
            }
        };
        // Gzip request content
        request.addContentEncoder(new NetworkRequest.GZIPRequestDataEncoder());
        // Bind server response to a JSONObject
        request.setDataBinder(new NetworkRequest.SimpleJsonObjectDataBinder());
        // Specify callbacks
        request.setCallback(new NetworkRequest.Callback<JSONObject, RequestError>() {
            @Override
            public void onSuccess(@Nullable JSONObject result, boolean isServerResponse) {
                if (result != null) {
                    log(KEY_LOAD_EVENTS, "success");
                    // Events are only dispatched when the response body bound to a non-null
                    // JSONObject.
                    dispatchEvents(context, result);
                } else {
                    log(KEY_LOAD_EVENTS, "result is null");
                }
            }

            @Override
            public void onFail(@Nullable RequestError error) {
                // A null error falls back to Unknown, so the log line reads "Error: -1 - unknown"
                // instead of "null".
                log(KEY_LOAD_EVENTS, (error != null ? error : RequestError.Unknown).toString());
            }
        });
        // Run request
        request.request();
    }

    /**
     * Send events from server response
     *
     * @param result server response, it should have 'events' array and 'passback' url
     */
    private void dispatchEvents(@NonNull Context context, @NonNull JSONObject result) {
        final JSONArray eventsJson = result.optJSONArray("events");
        final String passbackUrl = result.optString("passback");
        // A missing or empty "events" array skips the passback request as well, so the passback
        // only fires after at least one entry was processed.
        if (eventsJson != null && eventsJson.length() > 0) {
            for (int i = 0; i < eventsJson.length(); i++) {
                // optJSONObject returns null for entries that are not objects; dispatchEvent logs
                // and skips those without stopping the loop.
                final JSONObject event = eventsJson.optJSONObject(i);
                dispatchEvent(context, event);
            }

            if (!TextUtils.isEmpty(passbackUrl)) {
                // The passback request sets no binder or callback, and every obtainError returns
                // null, so its response and any failure are ignored.
                NetworkRequest passbackRequest = new NetworkRequest<Void, Void, Void>(null, NetworkRequest.Method.Get, null) {
                    protected String buildUrl(@NonNull String baseUrl, @Nullable String path) {
                        return passbackUrl;
                    }

                    @Override
                    protected Void obtainError(URLConnection urlConnection, @Nullable Void aVoid, int responseCode) {
                        return null;
                    }

                    @Override
                    protected Void obtainError(URLConnection urlConnection, @Nullable InputStream errorStream, int responseCode) {
                        return null;
                    }

                    @Override
                    protected Void obtainError(URLConnection urlConnection, @Nullable Exception exception) {
                        return null;
                    }
                };
                passbackRequest.request();
            }
        }
    }

    /**
     * Dispatch one event
     */
    private void dispatchEvent(@NonNull Context context, @Nullable JSONObject eventJson) {
        // An empty object such as {} is skipped just like null.
        if (eventJson != null && eventJson.length() > 0) {
            try {
                // A missing "name" yields an empty string, which is still passed to logEvent.
                final String eventName = eventJson.optString("name");
                final JSONObject params = eventJson.optJSONObject("parameters");

                // The bundle stays null when the event has no "parameters" object, so the event is
                // logged without parameters.
                Bundle bundle = null;
                if (params != null) {
                    bundle = jsonToBundle(params);
                }

                FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);

                log(KEY_DISPATCH_EVENT, "Success: " + eventName);
            } catch (Throwable e) {
                log(KEY_DISPATCH_EVENT, e.getMessage());
            }
        } else {
            log(KEY_DISPATCH_EVENT, "Skip: event info is null or empty");
        }
    }

    /**
     * Transform JSON object to Bundle. Needed to send parameters in event.
     */
    private static Bundle jsonToBundle(@NonNull JSONObject object) throws Throwable {
        // The key count is only an initial capacity hint for the Bundle.
        Bundle bundle = new Bundle(object.length());

        for (Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            // A JSON null is stored as a null String so the key remains present in the Bundle.
            if (object.isNull(key)) {
                bundle.putString(key, null);
            } else {
                Object obj = object.get(key);
                // Chooses the Bundle type from the parsed Java type, e.g.
                // {"win":true,"score":2.5,"level":3} gives putBoolean win, putDouble score and
                // putInt level 3 (org.json parses small integers as Integer).
                if (obj instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) obj);
                } else if (obj instanceof Double) {
                    bundle.putDouble(key, (Double) obj);
                } else if (obj instanceof Long) {
                    bundle.putLong(key, (Long) obj);
                } else if (obj instanceof Integer) {
                    bundle.putInt(key, (Integer) obj);
                } else {
                    // Nested objects, arrays and strings fall through here; String.valueOf turns
                    // nested JSON into its JSON text.
                    bundle.putString(key, objToString(obj));
                }
            }
        }
        return bundle;
    }

    /**
     * Get string from unknown object
     */
    private static String objToString(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        } else if (obj != null) {
            return String.valueOf(obj);
        } else {
            return null;
        }
    }

    /**
     * Structure to hold error type info
     */
    private static class RequestError {
        /**
         * Shared error constants; their codes are fixed values used only to label log output.
         */
        private static final RequestError Unknown = new RequestError(-1, "unknown");
        private static final RequestError Timeout = new RequestError(408, "Connection timeout");
        private static final RequestError Connection = new RequestError(2, "Connection error");
        private final int code;
        private final String message;

        RequestError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @NonNull
        @Override
        public String toString() {
            // Produces log text such as "Error: 408 - Connection timeout".
            return "Error: " + code + " - " + message;
        }
    }
}
