/*
 * Shared load path for every ad format. load collects request info from each configured adapter
 * that is registered under its status and sends the combined array through a Request on the
 * AsyncTask thread pool. A valid response is then handed to the subclass's loadAd, and every
 * failure goes to the subclass's fail. Subclasses choose the format by implementing getInfo,
 * loadAd and fail.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class AdLoader {
    private final List<JSONObject> adapterSettings;
    protected long segmentId;
    /**
     * Held weakly so a pending request does not keep the activity alive. If the activity is
     * collected before the response arrives, the load fails with NoFill.
     */
    private WeakReference<Activity> activityWeakReference;

    AdLoader(Activity activity, long segmentId, List<JSONObject> adapterSettings) {
        this.activityWeakReference = new WeakReference<>(activity);
        this.segmentId = segmentId;
        this.adapterSettings = adapterSettings;
    }

    abstract void fail(AdError error);

    abstract void loadAd(@NonNull Activity activity, @NonNull Response response);

    abstract JSONArray getInfo(InternalAdapterInterface adapter, JSONObject settings);

    void load(String adTypeUrl) {
        Map<String, InternalAdapterInterface> registeredAdapters = MeldeZo.getRegisteredAdapters();
        // Checked before anything is built, so no request is sent when MeldeZo.initialize
        // registered no adapter.
        if (registeredAdapters.values().size() == 0) {
            fail(AdError.AdaptersNotFound);
            return;
        }

        JSONArray request = new JSONArray();
        for (JSONObject settings : adapterSettings) {
            String status = settings.optString("status");
            // Settings whose status is empty or not registered are skipped. If every entry is
            // skipped, the request is still sent with an empty array.
            if (TextUtils.isEmpty(status) || !registeredAdapters.containsKey(status)) {
                continue;
            }

            InternalAdapterInterface adapter = registeredAdapters.get(status);
            // Each pass copies into a new array. For example, [a] followed by an adapter's [b, c]
            // gives [a, b, c].
            request = concatArray(request, getInfo(adapter, settings));
        }

        Request networkRequest = new Request(adTypeUrl, new Request.RequestListener() {
            @Override
            public void onCompleted(@Nullable Response response) {
                Activity activity = activityWeakReference.get();
                if (response == null || !response.isValid() || activity == null) {
                    fail(AdError.NoFill);
                    return;
                }

                loadAd(activity, response);
            }
        });

        // An exception thrown while starting the task is logged and reported as InternalError
        // instead of reaching the caller. An example is the IllegalStateException that
        // executeOnExecutor throws for a task that was already started.
        try {
            networkRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } catch (Exception e) {
            Log.d("MeldeZo", "", e);
            fail(AdError.InternalError);
        }
    }

    /**
     * Flattens the given arrays in order into a fresh array. An element that cannot be read is
     * printed and skipped.
     */
    private static JSONArray concatArray(JSONArray... arrs) {
        JSONArray result = new JSONArray();
        for (JSONArray arr : arrs) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    result.put(arr.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
