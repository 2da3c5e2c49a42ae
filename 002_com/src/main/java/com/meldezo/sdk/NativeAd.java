/*
 * Native ad handle that the app loads and then reports impressions and clicks through. loadAd
 * starts a NativeAdLoader with this object as the target. That loader fires the fill event and
 * attaches the EventTracker before the adapter loads. destroy delegates to the object given to
 * setAd, and cancel reports error code 1005 when a tracker exists.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NativeAd implements AdListener {
    private NativeAdObject nativeAdObject;
    private EventTracker eventTracker;

    public void loadAd(
            @NonNull Activity activity,
            @NonNull String zoneId,
            @NonNull List<JSONObject> adapterSettings,
            @NonNull Map<String, String> globalSettings,
            long segmentId,
            @NonNull NativeListener nativeListener
    ) {
        new NativeAdLoader(activity, segmentId, adapterSettings, globalSettings, this, nativeListener).load(
                zoneId
        );
    }

    public void cancel() {
        if (eventTracker != null) {
            eventTracker.onError("1005");
        }
    }

    @Override
    public void destroy() {
        if (nativeAdObject != null) {
            nativeAdObject.destroy();
        }
    }


    public void setAd(NativeAdObject nativeAdObject) {
        this.nativeAdObject = nativeAdObject;
    }

    void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    @CallSuper
    public void onImpression(int placementId) {
        eventTracker.onImpression(placementId);
    }

    @CallSuper
    public void onAdClick() {
        eventTracker.onClick();
    }
}
