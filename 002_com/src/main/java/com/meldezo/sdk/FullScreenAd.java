/*
 * Base for full-screen ads such as interstitials, where subclasses supply loadAd. show and destroy
 * delegate to the object given to setAd and do nothing while it is null. cancel reports error code
 * 1005 through the tracker that the loader attaches, and does nothing if no tracker has been
 * attached.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONObject;

public abstract class FullScreenAd implements AdDisplayListener, AdListener {
    private FullScreenAdObject fullScreenAdObject;
    private EventTracker eventTracker;

    public abstract void loadAd(
            @NonNull Activity activity,
            @NonNull String zoneId,
            @NonNull List<JSONObject> adapterSettings,
            long segmentId,
            @NonNull FullScreenAdListener fullScreenAdListener
    );

    @Override
    public void show(@NonNull Activity activity) {
        if (fullScreenAdObject != null) {
            fullScreenAdObject.show(activity);
        }
    }

    public void cancel() {
        if (eventTracker != null) {
            eventTracker.onError("1005");
        }
    }

    @Override
    public void destroy() {
        if (fullScreenAdObject != null) {
            fullScreenAdObject.destroy();
        }
    }

    public void setAd(FullScreenAdObject fullScreenAdObject) {
        this.fullScreenAdObject = fullScreenAdObject;
    }

    void setEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }
}
