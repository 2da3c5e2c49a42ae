/*
 * Loads rewarded video ads for one segment by overriding the hooks of AdLoader. getInfo asks each
 * adapter for rewarded-video request data, and loadAd picks the adapter named by the server
 * response and starts its rewarded load. Failures are reported to the caller's
 * FullScreenAdListener through fail.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RewardedVideoAdLoader extends AdLoader {

    private final FullScreenAd fullScreenAd;
    private final FullScreenAdListener fullScreenAdListener;

    RewardedVideoAdLoader(@NonNull Activity activity, long segmentId, @NonNull List<JSONObject> adapters,
                          @NonNull final FullScreenAd fullScreenAd,
                          @NonNull final FullScreenAdListener fullScreenAdListener) {
        super(activity, segmentId, adapters);
        this.fullScreenAd = fullScreenAd;
        this.fullScreenAdListener = fullScreenAdListener;

    }

    @Override
    void fail(final AdError error) {
        fullScreenAdListener.onFullScreenAdFailedToLoad(error);
    }

    @Override
    JSONArray getInfo(InternalAdapterInterface adapter, JSONObject adapterInfo) {
        return adapter.getRewardedVideoRequestInfo(adapterInfo);
    }

    @Override
    void loadAd(final @NonNull Activity activity, @NonNull final Response response) {
        InternalAdapterInterface adapter = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        // The tracker is built before the adapter check so that the missing-adapter branch can
        // still record an error against this response and segment.
        final EventTracker tracker = new EventTracker(response, segmentId);
        if (adapter != null) {
            // The same tracker goes to the ad and, wrapped together with the caller's listener, to
            // the adapter, so both record against one response.
            fullScreenAd.setEventTracker(tracker);
            adapter.setLogging(MeldeZo.isLoggingEnabled());
            adapter.loadRewardedVideo(activity, response.getExtraData(), fullScreenAd,
                    new InternalFullScreenAdListener(fullScreenAdListener, tracker));
        } else {
            fail(AdError.InternalError);
            tracker.onError("1008");
        }
    }
}
