/*
 * Starts Audience Network SDK initialization at most once at a time and passes its result to every
 * caller that asked. initialize answers at once if an earlier run succeeded; otherwise it queues
 * the request, and only the caller that finds no run in progress starts the SDK. When the SDK
 * reports back, onInitResult records the outcome under the class lock, copies the queue and posts
 * dispatchResults to the main thread, which notifies each queued listener and then removes them. A
 * failed result leaves initialized false, so a later initialize call starts a new attempt.
 */
package com.appodeal.ads.adapters.meta;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.utils.Log;
import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;
import java.util.List;

public final class MetaInitializer {
    // Requests waiting for the Audience Network SDK to finish initializing
    public ArrayList<PendingRequest> pendingRequests;

    /**
     * Both flags are read and written only inside the MetaInitializer.class lock; initializing
     * stays true from the first queued request until the SDK result arrives.
     */
    public boolean initializing = false;
    public boolean initialized = false;

    public void initialize(Context context, String mediationService, InitRequest request) {
        boolean startInit;
        synchronized (MetaInitializer.class) {
            if (initialized) {
                // If the listener throws while being told of success, it is told of failure
                // instead.
                try {
                    request.listener.onInitializationFinished();
                } catch (Exception exception) {
                    request.listener.onInitializationFailed(LoadingError.InternalError);
                }
                return;
            } else {
                if (pendingRequests == null) {
                    pendingRequests = new ArrayList<>();
                }
                pendingRequests.add(request);
            }

            // Example: three callers arrive during one run; only the first sees initializing false
            // and starts the SDK, while the other two only wait in the queue.
            startInit = !initializing;
            initializing = true;
        }

        if (startInit) {
            AudienceNetworkAds.InitSettingsBuilder initSettingsBuilder
                    = AudienceNetworkAds.buildInitSettings(context);
            if (!TextUtils.isEmpty(mediationService)) {
                initSettingsBuilder.withMediationService(mediationService);
            }
            initSettingsBuilder.withInitListener(result -> onInitResult(context, result))
                    .initialize();
        }
    }

    public void onInitResult(Context context, AudienceNetworkAds.InitResult result) {
        Log.log("Network", "Log", String.format("Meta %s", result.getMessage()));
        ArrayList<PendingRequest> requests;
        synchronized (MetaInitializer.class) {
            this.initialized = result.isSuccess();
            this.initializing = false;
            // Copying under the lock lets dispatchResults iterate without holding the lock while
            // other threads may still add requests.
            requests = this.pendingRequests != null ? new ArrayList<>(this.pendingRequests) : null;
        }
        if (requests != null) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(() -> dispatchResults(requests, result));
        }
    }

    public void dispatchResults(List<PendingRequest> requests, AudienceNetworkAds.InitResult result) {
        for (PendingRequest request : requests) {
            if (result.isSuccess()) {
                InitRequest initRequest = (InitRequest) request;
                try {
                    initRequest.listener.onInitializationFinished();
                } catch (Exception exception) {
                    initRequest.listener.onInitializationFailed(LoadingError.InternalError);
                }
            } else {
                // Every queued request is cast to InitRequest, so the queue is expected to hold
                // only that type.
                InitRequest initRequest = (InitRequest) request;
                initRequest.listener.onInitializationFailed(LoadingError.InternalError);
            }
        }

        synchronized (MetaInitializer.class) {
            // removeAll drops only the notified requests, so any request queued after the copy
            // stays for the next result.
            this.pendingRequests.removeAll(requests);
        }
    }
}
