/*
 * Runs one HTTP call on a shared thread pool. request() hands perform() to the pool. perform()
 * builds the URL from getBaseUrl and the path, lets the DataBinder write the body, passes a POST
 * body through the encoders in the order they were added, and reads the answer. A 2xx answer that
 * the binder turns into a result goes to Callback.onSuccess. Other outcomes go through one of the
 * obtainError overloads to Callback.onFail: another status code, an empty or unbound answer
 * (unless empty responses are allowed), or a thrown exception. The setters belong before
 * request(), since the pool thread reads the fields, and both callbacks run on that thread.
 */
package com.appodeal.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * One HTTP request of the older services, run on a background thread: its data binder writes the
 * body and reads the answer, its callback gets the result or the error the subclass makes of a
 * failure.
 */
public abstract class NetworkRequest<RequestData, Result, Error> {
    public enum Method {Get, Post}

    /**
     * Threads are created as needed and reused, so parallel requests don't wait on each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Applies separately to connecting and to reading, so one call can take longer than 20 seconds
     * in all.
     */
    private static final int TIMEOUT_MS = 20000;

    @Nullable
    private final String path;
    @NonNull
    private final Method method;
    @Nullable
    private final RequestData requestData;
    private boolean emptyResponseAllowed;
    @Nullable
    private DataBinder<RequestData, Result, Error> dataBinder;
    @Nullable
    private Callback<Result, Error> callback;
    private final List<RequestDataEncoder> encoders = new ArrayList<>();

    public NetworkRequest(@Nullable String path, @NonNull Method method, @Nullable RequestData requestData) {
        this.path = path;
        this.method = method;
        this.requestData = requestData;
    }

    /** The SDK's server; subclasses name their own. */
    protected String getBaseUrl() throws Exception {
        return Services.getServerUrl();
    }

    /**
     * A null path yields the base URL as is; otherwise the two are joined with no separator added,
     * so the path must carry its own slash.
     */
    protected String buildUrl(@NonNull String baseUrl, @Nullable String path) {
        return path == null ? baseUrl : baseUrl + path;
    }

    /**
     * Used for a 2xx answer that produced no result while empty responses aren't allowed; perform
     * always passes a null result here.
     */
    protected abstract Error obtainError(URLConnection connection, @Nullable Result result, int responseCode);

    /**
     * Used for a status code outside 200..299; the stream is the connection's error stream, which
     * may be null.
     */
    protected abstract Error obtainError(URLConnection connection, @Nullable InputStream errorStream, int responseCode);

    /**
     * Used for an exception thrown while connecting, writing or reading; the connection is null if
     * the URL could not be built or opened.
     */
    protected abstract Error obtainError(URLConnection connection, @Nullable Exception exception);

    /**
     * When true, an empty or unbound answer reaches onSuccess with a null result instead of
     * failing.
     */
    public void setEmptyResponseAllowed(boolean emptyResponseAllowed) {
        this.emptyResponseAllowed = emptyResponseAllowed;
    }

    public void setDataBinder(@Nullable DataBinder<RequestData, Result, Error> dataBinder) {
        this.dataBinder = dataBinder;
    }

    public void setCallback(@Nullable Callback<Result, Error> callback) {
        this.callback = callback;
    }

    public void addContentEncoder(@NonNull RequestDataEncoder encoder) {
        encoders.add(encoder);
    }

    /**
     * Returns at once; the outcome arrives later on a pool thread.
     */
    public void request() {
        executor.execute(this::perform);
    }

    private void perform() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(buildUrl(getBaseUrl(), path)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method == Method.Post ? "POST" : "GET");
            // No body is made without request data or without a binder; the binder may set headers
            // here, before the connection opens.
            byte[] body = requestData != null && dataBinder != null ? dataBinder.getBody(connection, requestData) : null;
            // A GET never sends a body, even if the binder made one.
            if (method == Method.Post && body != null) {
                // Each encoder takes the previous one's output and may set headers, which works
                // only because getOutputStream has not yet opened the connection.
                for (RequestDataEncoder encoder : encoders) {
                    body = encoder.encode(connection, body);
                }
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Sends the request if it wasn't sent yet and blocks until the status line arrives or
            // the read timeout passes.
            int responseCode = connection.getResponseCode();
            // For example 204 counts as success, while 304 is handled as a failure.
            if (responseCode < 200 || responseCode > 299) {
                onFail(obtainError(connection, connection.getErrorStream(), responseCode));
                return;
            }
            byte[] data;
            try (InputStream in = connection.getInputStream()) {
                data = readAll(in);
            }
            // An empty body, or no binder, gives a null result without calling
            // createSuccessResult.
            Result result = dataBinder != null && data.length > 0 ? dataBinder.createSuccessResult(this, connection, data) : null;
            if (result == null && !emptyResponseAllowed) {
                onFail(obtainError(connection, (Result) null, responseCode));
            } else if (callback != null) {
                // The false flag marks a live answer; nothing in this class serves from a cache.
                callback.onSuccess(result, false);
            }
        } catch (Exception e) {
            onFail(obtainError(connection, e));
        } finally {
            // Runs on every path, including the early return after onFail.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void onFail(@Nullable Error error) {
        if (callback != null) {
            callback.onFail(error);
        }
    }

    /**
     * Copies in 8 KB chunks until end of stream; an empty stream gives an empty array.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    public interface Callback<Result, Error> {
        /**
         * The result is null only when empty responses were allowed.
         */
        void onSuccess(@Nullable Result result, boolean isFromCache);

        void onFail(@Nullable Error error);
    }

    /** Writes a request's body and makes its result of the answer. */
    public abstract static class DataBinder<RequestData, Result, Error> {
        protected abstract byte[] getBody(URLConnection connection, RequestData requestData) throws Exception;

        protected abstract Result createSuccessResult(NetworkRequest<RequestData, Result, Error> request, URLConnection connection, byte[] data) throws Exception;
    }

    public abstract static class JsonDataBinder<Result, Error> extends DataBinder<JSONObject, Result, Error> {
        @Override
        protected byte[] getBody(URLConnection connection, JSONObject requestData) {
            // Labels the body as UTF-8 JSON, then sends the object's text encoded as UTF-8.
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            return requestData.toString().getBytes(StandardCharsets.UTF_8);
        }
    }

    public static class SimpleJsonObjectDataBinder<Error> extends JsonDataBinder<JSONObject, Error> {
        @Override
        protected JSONObject createSuccessResult(NetworkRequest<JSONObject, JSONObject, Error> request, URLConnection connection, byte[] data) throws Exception {
            // Malformed JSON throws, which perform turns into obtainError with that exception.
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        }
    }

    /** Encodes a request's body before it is sent. */
    public abstract static class RequestDataEncoder {
        protected abstract byte[] encode(URLConnection connection, byte[] body) throws Exception;
    }

    public static class GZIPRequestDataEncoder extends RequestDataEncoder {
        @Override
        protected byte[] encode(URLConnection connection, byte[] body) throws Exception {
            // The header is set before any bytes reach the connection.
            connection.setRequestProperty("Content-Encoding", "gzip");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Closing the gzip stream writes its trailer, so the bytes are taken only after the
            // try block ends.
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(body);
            }
            return out.toByteArray();
        }
    }
}
