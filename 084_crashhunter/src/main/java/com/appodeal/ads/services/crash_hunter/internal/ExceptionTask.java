/*
 * Uploads one batch of queued crash reports and runs on ExceptionHandler's single-thread executor.
 * It reads up to batchSize reports from the shared ExceptionStore and posts them as a JSON array
 * with 10-second timeouts. Depending on the response code, it then prunes the queue or records
 * when to retry.
 */
package com.appodeal.ads.services.crash_hunter.internal;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.Services;
import com.appodeal.ads.services.crash_hunter.ApdCrashHunterLogger;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ExceptionTask implements Runnable {

    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 10000;
    private static final String KEY_TASK = "ExceptionTask";


    @NonNull
    private final ExceptionStore exceptionStore;

    ExceptionTask(@NonNull ExceptionStore exceptionStore) {
        this.exceptionStore = exceptionStore;
    }

    @Override
    public void run() {
        try {
            // The batch is taken before sending, and the same strings later go to
            // removeExceptions, so only what was sent is deleted.
            List<String> storedExceptions = exceptionStore.exceptions(false);
            JSONArray jsonArray = new JSONArray();
            for (String item : storedExceptions) {
                // An entry that is not valid JSON aborts the whole run through the outer catch, so
                // nothing is sent.
                jsonArray.put(new JSONObject(item));
            }
            HttpURLConnection urlConnection = null;
            try {
                URL url = getUrl();
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                urlConnection.setReadTimeout(READ_TIMEOUT_MS);
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");

                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.write(jsonArray.toString().getBytes(Charset.forName("UTF-8")));
                wr.flush();
                wr.close();

                int responseCode = urlConnection.getResponseCode();
                ApdCrashHunterLogger.log(KEY_TASK, "finished", "responseCode: " + responseCode);
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        // 200 removes the sent batch; reports queued in the meantime stay.
                        exceptionStore.removeExceptions(storedExceptions);
                        break;
                    // 503 stores the Retry-After time, which isServiceAvailable checks before the
                    // next upload; any other code keeps the batch for a later try.
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        exceptionStore.setRetryAfter(urlConnection.getHeaderField("Retry-After"));
                        break;
                    default:
                        break;
                }
            } catch (Throwable t) {
                ApdCrashHunterLogger.log(t);
            } finally {
                if (urlConnection != null) {
                    try {
                        // On error response codes getInputStream throws; this is ignored, so
                        // disconnect still runs.
                        urlConnection.getInputStream().close();
                    } catch (Throwable ignored) {
                    }
                    urlConnection.disconnect();
                }
            }
        } catch (Throwable t) {
            ApdCrashHunterLogger.log(t);
        }
    }

    @VisibleForTesting
    URL getUrl() throws MalformedURLException {
        // Reports go to the SDK's server; the SDK version is appended to the path of every upload.
        return new URL(Services.getServerUrl() + "/v2/crash/android/" + Appodeal.getVersion());
    }
}
