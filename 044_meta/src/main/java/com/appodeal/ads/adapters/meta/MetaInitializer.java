/*
 * Starts the ad SDK once and fans its single result out to every caller that asked while it was
 * starting. initialize queues each callback under the class lock, and only the caller that finds
 * no start in flight builds the settings and starts the SDK; later callers just wait in the list.
 * handleInitResult records the outcome, snapshots the queued callbacks and, on the main thread,
 * reports success or failure to each before removing exactly that snapshot. Once initialized is
 * true, new callers are answered at once without being queued.
 */
package com.appodeal.ads.adapters.meta;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.utils.Log;
import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;

public final class MetaInitializer {

    /**
     * Callbacks waiting for the current start; created lazily on the first queued request and read
     * and changed under the class lock.
     */
    public ArrayList<InitCallback> callbacks;
    public boolean initializing = false;
    public boolean initialized = false;

    /**
     * When already initialized the callback runs at once on the caller's thread; otherwise it
     * fires later on the main thread.
     */
    public final void initialize(@NonNull Context context, @Nullable String mediationService, @NonNull InitCallback callback) {
        synchronized (MetaInitializer.class) {
            if (initialized) {
                callback.onSuccess();
                return;
            } else {
                if (callbacks == null) {
                    callbacks = new ArrayList<>();
                }
                callbacks.add(callback);
            }
            // Another caller already started the SDK, so this callback is served by that run's
            // result.
            if (initializing) {
                return;
            }
            initializing = true;
        }

        final AudienceNetworkAds.InitSettingsBuilder initSettings =
          AudienceNetworkAds.buildInitSettings(context);

        // A null or empty mediation service leaves the SDK settings without one.
        if (!TextUtils.isEmpty(mediationService)) {
            initSettings.withMediationService(mediationService);
        }

        // Runs outside the synchronized block, so the class lock is not held during the SDK call.
        initSettings.withInitListener(result -> handleInitResult(context, result)).initialize();
    }

    public final void handleInitResult(@NonNull Context context, AudienceNetworkAds.InitResult result) {
        Log.log("Network", "Log", String.format("Meta %s", result.getMessage()));
        synchronized (MetaInitializer.class) {
            // A failed result leaves initialized false and clears initializing, so the next
            // initialize call starts the SDK again.
            initialized = result.isSuccess();
            initializing = false;
        }
        if (callbacks != null) {
            // Assigns all callbacks to temporary list to where we won't be able to add any new
            // callbacks to avoid potential crashes of `ConcurrentModificationException`
            ArrayList<InitCallback> list;
            synchronized (MetaInitializer.class) {
                list = new ArrayList<>(callbacks);
            }
            new Handler(context.getMainLooper()).post(() -> {
                for (InitCallback callback : list) {
                    if (result.isSuccess()) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
                synchronized (MetaInitializer.class) {
                    // Removes only the snapshot, so callbacks queued after the copy, by a retry
                    // after failure, stay for the next result.
                    callbacks.removeAll(list);
                }
            });
        }
    }

    public interface InitCallback {
        void onSuccess();

        void onFailure();
    }
}
