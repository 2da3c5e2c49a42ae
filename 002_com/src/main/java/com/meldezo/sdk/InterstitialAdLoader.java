/*
 * Interstitial variant of AdLoader. It requests interstitial info from each adapter and reports
 * failures to the FullScreenAdListener. On a valid response, it loads through the adapter that the
 * response names into the given FullScreenAd.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class InterstitialAdLoader extends AdLoader {
    private final FullScreenAd fullScreenAd;
    private final FullScreenAdListener interstitialListener;

    InterstitialAdLoader(
            @NonNull Activity activity,
            long segmentId,
            @NonNull List<JSONObject> adapterSettings,
            @NonNull FullScreenAd fullScreenAd,
            @NonNull FullScreenAdListener interstitialListener
    ) {
        super(activity, segmentId, adapterSettings);
        this.fullScreenAd = fullScreenAd;
        this.interstitialListener = interstitialListener;
    }

    @Override
    void fail(AdError error) {
        interstitialListener.onFullScreenAdFailedToLoad(error);
    }

    @Override
    JSONArray getInfo(InternalAdapterInterface adapter, JSONObject settings) {
        return adapter.getInterstitialRequestInfo(settings);
    }

    @Override
    void loadAd(@NonNull Activity activity, @NonNull Response response) {
        // The adapter comes from the response's display manager name. If that name is not
        // registered, the listener gets InternalError and error code 1008 is tracked.
        InternalAdapterInterface adapter = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        EventTracker eventTracker = new EventTracker(response, segmentId);
        if (adapter != null) {
            // Attaching the tracker before loading lets FullScreenAd.cancel report through it even
            // while the adapter is still loading. The adapter also receives the current global
            // logging flag first.
            fullScreenAd.setEventTracker(eventTracker);
            adapter.setLogging(MeldeZo.isLoggingEnabled());
            adapter.loadInterstitial(activity, response.getExtraData(), fullScreenAd, new InternalFullScreenAdListener(
                    interstitialListener, eventTracker
            ));
        } else {
            fail(AdError.InternalError);
            eventTracker.onError("1008");
        }
    }
}
