/*
 * Sends one JSON POST per instance on an AsyncTask and passes the outcome to an AdLoadCallback.
 * The constructor fixes the URL, builds the body through describe and then starts the task.
 * describe reads stored ids from the default shared preferences and device facts from AdUtils.
 * doInBackground does the HTTP exchange off the main thread and returns the body or null, and
 * onPostExecute turns that into onLoaded or onFailed.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Pair;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * One call to the ad server: POSTs the app and device description with the payload as JSON to
 * the base URL + "/" + type ("banner", "debug", "show", "click" or "stats"). Construction starts
 * it; a 2xx body goes to the callback on the main thread, anything else to onFailed.
 */
class AdRequest extends AsyncTask<Void, Void, String> {
    final AdLoadCallback callback;
    final String url;
    final String body;

    AdRequest(Activity activity, AdLoadCallback callback, String type, String payload) {
        this.callback = callback;
        // The base URL is read once, at construction; a later change to it does not affect a
        // request already built.
        this.url = Appodeal.getBaseUrl() + "/" + type;
        this.body = describe(activity, payload).toString();
        // execute() comes last so the fields are set before the background thread reads them; each
        // instance can run only once.
        execute();
    }

    static JSONObject describe(Activity activity, String payload) {
        JSONObject json = new JSONObject();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            json.put("data", payload);
            // A missing preference yields null, and org.json's put drops a key whose value is
            // null, so absent ids are left out of the body rather than sent as null.
            json.put("app_key", prefs.getString("appKey", null));
            json.put("package", activity.getPackageName());
            // installTime falls back to 0 when it was never stored.
            json.put("install_time", prefs.getLong("installTime", 0));
            json.put("uuid", AdUtils.getOrCreateUuid(activity));
            json.put("advertising_id", prefs.getString("advertisingId", null));
            json.put("advertising_tracking", prefs.getString("advertisingTracking", null));
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            json.put("connection", AdUtils.getNetworkType(activity));
            json.put("operator", AdUtils.getOperatorCode(activity));
            Pair<Integer, Integer> size = AdUtils.getScreenSize(activity);
            json.put("width", size.first);
            json.put("height", size.second);
            json.put("density", AdUtils.getScreenDensity(activity));
            Pair<Integer, Pair<String, String>> coordinates = AdUtils.getCoordinates(activity);
            json.put("location_type", coordinates.first);
            json.put("lat", coordinates.second.first);
            json.put("lon", coordinates.second.second);
        } catch (Exception e) {
            // What was gathered before the failure is still sent.
            Appodeal.logException(e);
        }
        return json;
    }

    @Override
    protected String doInBackground(Void... params) {
        DefaultHttpClient client = null;
        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            // 20 s each for connecting and for waiting between reads of the response.
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            HttpPost post = new HttpPost(url);
            post.setHeader("Content-Type", "application/json");
            post.setEntity(new StringEntity(body, "UTF-8"));
            client = new DefaultHttpClient(httpParams);
            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            // Any status outside 200–299 counts as a failure; for example, 204 succeeds and 304
            // fails.
            if (status < 200 || status >= 300) {
                return null;
            }
            // A success with no entity returns an empty string, so the callback still gets
            // onLoaded, with an empty body.
            return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            Appodeal.logException(e);
            return null;
        } finally {
            if (client != null) {
                // Shutting down the connection manager releases the connection whether the call
                // succeeded, failed or threw.
                client.getConnectionManager().shutdown();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread; an exception from the callback is logged and goes no further.
        try {
            if (result == null) {
                callback.onFailed();
            } else {
                callback.onLoaded(result);
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }
}
