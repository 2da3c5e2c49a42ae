/*
 * Native-format loader built on AdLoader. getInfo asks an adapter for its native request entries.
 * loadAd finds the registered adapter named by the chosen response and starts its native load.
 * Results reach the caller's NativeListener either through the InternalNativeListener wrapper,
 * which also gets the EventTracker, or directly through fail.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class NativeAdLoader extends AdLoader {

    /**
     * Passed unchanged to the adapter's loadNative.
     */
    private final Map<String, String> globalSettings;
    private final NativeAd nativeAd;
    private final NativeListener nativeListener;

    NativeAdLoader(@NonNull Activity activity, long segmentId,
                   @NonNull List<JSONObject> networkSettings,
                   @NonNull Map<String, String> globalSettings,
                   @NonNull NativeAd nativeAd,
                   @NonNull NativeListener nativeListener) {
        super(activity, segmentId, networkSettings);
        this.globalSettings = globalSettings;
        this.nativeAd = nativeAd;
        this.nativeListener = nativeListener;
    }

    @Override
    void fail(AdError error) {
        nativeListener.onNativeFailedToLoad(error);
    }

    @Override
    void loadAd(@NonNull Activity activity, @NonNull Response response) {
        // Only adapters registered through MeldeZo.initialize are found. Any other display
        // manager name takes the failure branch.
        final InternalAdapterInterface adapter = MeldeZo.getRegisteredAdapters()
                .get(response.getDisplayManagerName());

        // Created in both branches so that the failure branch can still report against this
        // response and segment.
        EventTracker tracker = new EventTracker(response, segmentId);

        if (adapter != null) {
            // Set before loadNative, because an adapter may fill nativeAd during that call, as
            // Nast does.
            nativeAd.setEventTracker(tracker);
            // The global logging flag is read on each load, so a change to it applies from the
            // next load.
            adapter.setLogging(MeldeZo.isLoggingEnabled());
            adapter.loadNative(activity, response.getExtraData(), globalSettings, nativeAd, new InternalNativeListener(nativeListener, tracker));
        } else {
            // The listener hears of the failure first, and then the tracker records the error
            // code.
            fail(AdError.InternalError);
            tracker.onError("1008");
        }
    }

    @Override
    JSONArray getInfo(InternalAdapterInterface adapter, JSONObject networkSettings) {
        // Goes to the native hook, which returns an empty array for any adapter that does not
        // override it.
        return adapter.getNativeRequestInfo(networkSettings);
    }
}
