/*
 * Runs as an AsyncTask. The HTTP exchange happens on a worker thread in doInBackground, and the
 * result is handed to the listener in onPostExecute on the main thread. Only the first JSONArray
 * passed to execute becomes the POST body. Any exception along the way is logged and becomes a
 * null result.
 */
package com.meldezo.sdk;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the auction request (the adapters' request infos) to the ad type's URL and parses the
 * answer: headers and a JSON body. A failed request gives null; an answer without a body gives an
 * invalid Response.
 */
class Request extends AsyncTask<JSONArray, Void, Response> {
    /**
     * Used for both the connect and the read timeout, so each phase can wait up to 5 seconds
     * before the request ends with null.
     */
    private static final int TIMEOUT_MSEC = 5000;

    /**
     * Called on the main thread. A null response means the request itself failed.
     */
    interface RequestListener {
        void onCompleted(@Nullable Response response);
    }

    private final String url;
    private final RequestListener listener;

    Request(String url, RequestListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected Response doInBackground(JSONArray... requests) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MSEC);
            connection.setReadTimeout(TIMEOUT_MSEC);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            // Closing the output stream finishes the request body before the response code is
            // read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(requests[0].toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only a 200 answer has its body read. A 204, for example, keeps its headers but gets
            // a null body.
            String body = connection.getResponseCode() == HttpURLConnection.HTTP_OK
                    ? read(connection.getInputStream()) : null;
            // Header names are matched without regard to case, as HTTP has them.
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            // HttpURLConnection lists the status line under a null key, and the case-insensitive
            // comparator would throw on null, so that entry is skipped.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), header.getValue());
                }
            }
            // An empty or missing body gives a null JSON object rather than a parse error. A body
            // that is not JSON throws and so yields null.
            return new Response(headers, TextUtils.isEmpty(body) ? null : new JSONObject(body));
        } catch (Exception e) {
            // Malformed URL, I/O and JSON errors all end up here, logged at debug level only.
            Log.d("MeldeZo", url, e);
            return null;
        } finally {
            // Runs on success and on failure alike, releasing the connection either way.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        // Runs on the main thread, so the listener may touch views directly.
        listener.onCompleted(response);
    }

    /**
     * Closes the stream it is given. It decodes only after every chunk is collected, so a
     * multi-byte UTF-8 character split across two 4096-byte reads still decodes correctly.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
