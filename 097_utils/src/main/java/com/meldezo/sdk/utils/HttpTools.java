/*
 * Sends a GET request to a URL on a background thread and tells an optional listener whether the
 * server answered 200 or 204. fireUrl checks the URL and starts a GetUrlTask, which reads only the
 * status code, disconnects in its finally block, and passes the result to onPostExecute.
 */
package com.meldezo.sdk.utils;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTools {

    private static final String TAG = "MeldeZo";
    /**
     * Used for both the connect timeout and the read timeout, so one request can wait about ten
     * seconds in total.
     */
    private static final int HTTP_REQUEST_TIMEOUT_MSEC = 5000;

    public interface TrackingListener {
        void onComplete(boolean success);
    }

    public static void fireUrl(@Nullable String url, @Nullable TrackingListener trackingListener) {
        // A null or empty URL starts no task, so the listener is not called.
        if (!TextUtils.isEmpty(url)) {
            GetUrlTask task = new GetUrlTask(trackingListener);
            try {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            } catch (Exception ex) {
                Log.d(TAG, "", ex);
            }
        } else {
            Log.d(TAG, "Url is null or empty");
        }
    }

    private static class GetUrlTask extends AsyncTask<String, Void, Boolean> {
        private final TrackingListener trackingListener;

        GetUrlTask(@Nullable TrackingListener trackingListener) {
            this.trackingListener = trackingListener;
        }

        @Override
        protected Boolean doInBackground(String... args) {
            String urlString = args[0];
            HttpURLConnection connection = null;
            try {
                Log.d(TAG, "connection to URL:" + urlString);
                URL url = new URL(urlString);
                // This call is static, so it sets the default for every HttpURLConnection in the
                // process.
                HttpURLConnection.setFollowRedirects(true);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MSEC);
                connection.setReadTimeout(HTTP_REQUEST_TIMEOUT_MSEC);
                connection.setRequestProperty("Connection", "close");
                connection.setRequestMethod("GET");
                int responseCode = connection.getResponseCode();
                Log.d(TAG, "response code:" + responseCode + ", for URL:" + urlString);

                // Any other status code counts as failure, and the response body is never read.
                return (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NO_CONTENT);
            } catch (Exception ex) {
                Log.d(TAG, urlString, ex);
            } finally {
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception ignored) {
                    }
                }
            }
            // This line is reached only after an exception, such as a malformed URL or a timeout.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // This runs on the main thread, so the listener is called there. Error pings pass none.
            if (trackingListener != null) {
                trackingListener.onComplete(success);
            }
        }
    }
}
