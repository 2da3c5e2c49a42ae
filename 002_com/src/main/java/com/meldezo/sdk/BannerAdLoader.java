/*
 * Banner variant of AdLoader. It builds request info with getBannerRequestInfo and reports
 * failures to the BannerListener. On a valid response, it passes the BannerView, the response's
 * extra data and an InternalBannerListener to the adapter that the response names.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BannerAdLoader extends AdLoader {
    private final BannerView bannerView;
    private final BannerListener bannerListener;

    BannerAdLoader(
            @NonNull Activity activity,
            @NonNull BannerView bannerView,
            long segmentId,
            @NonNull List<JSONObject> adapterSettings,
            @NonNull BannerListener bannerListener
    ) {
        super(activity, segmentId, adapterSettings);
        this.bannerView = bannerView;
        this.bannerListener = bannerListener;
    }

    @Override
    void fail(AdError error) {
        bannerListener.onBannerFailedToLoad(error);
    }

    @Override
    JSONArray getInfo(InternalAdapterInterface adapter, JSONObject settings) {
        return adapter.getBannerRequestInfo(settings);
    }

    @Override
    void loadAd(@NonNull Activity activity, @NonNull Response response) {
        // The adapter is looked up by the display manager name in the response, not by the names
        // that were sent. If that name is not registered, the listener gets InternalError and
        // error code 1008 goes to the tracker's error URL.
        InternalAdapterInterface adapter = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        EventTracker eventTracker = new EventTracker(response, segmentId);
        if (adapter != null) {
            // The tracker is attached to the view before loading so that trackImpression and
            // cancel on the view can reach it.
            bannerView.setEventTracker(eventTracker);
            adapter.loadBanner(activity, bannerView, response.getExtraData(), new InternalBannerListener(
                    bannerListener, eventTracker
            ));
        } else {
            fail(AdError.InternalError);
            eventTracker.onError("1008");
        }
    }
}
