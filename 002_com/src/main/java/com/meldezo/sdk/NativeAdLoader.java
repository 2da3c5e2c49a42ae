/*
 * Native variant of AdLoader. It requests native info from each adapter and reports failures to
 * the NativeListener. On a valid response, it loads through the adapter that the response names,
 * passing along the global settings map and the NativeAd to fill.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class NativeAdLoader extends AdLoader {
    private final Map<String, String> globalSettings;
    private final NativeAd nativeAd;
    private final NativeListener nativeListener;

    NativeAdLoader(@NonNull Activity activity,
                   long segmentId,
                   @NonNull List<JSONObject> adapterSettings,
                   @NonNull Map<String, String> globalSettings,
                   @NonNull NativeAd nativeAd,
                   @NonNull NativeListener nativeListener) {
        super(activity, segmentId, adapterSettings);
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
        InternalAdapterInterface adapter = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        EventTracker eventTracker = new EventTracker(response, segmentId);
        if (adapter != null) {
            // The fill URL fires as soon as the adapter is found, before the adapter's own load
            // result is known. The banner and interstitial loaders shown here never fire it.
            eventTracker.onFill();
            // Set before loadNative so that onImpression, onAdClick and cancel on the NativeAd
            // have a tracker by the time the adapter calls back.
            nativeAd.setEventTracker(eventTracker);
            adapter.setLogging(MeldeZo.isLoggingEnabled());
            adapter.loadNative(activity,
                    response.getExtraData(),
                    globalSettings,
                    nativeAd,
                    new InternalNativeListener(nativeListener, eventTracker));
        } else {
            // If the adapter named by the response is not registered, the listener gets
            // InternalError and error code 1008 is tracked. No fill event is sent in that case.
            fail(AdError.InternalError);
            eventTracker.onError("1008");
        }
    }

    @Override
    JSONArray getInfo(InternalAdapterInterface adapter, JSONObject settings) {
        return adapter.getNativeRequestInfo(settings);
    }
}
