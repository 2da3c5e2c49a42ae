package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONObject;

/** A full-screen interstitial ad: each load runs one auction at the zone's URL. */
public class InterstitialAd extends FullScreenAd {
    @Override
    public void loadAd(
            @NonNull Activity activity,
            @NonNull String zoneId,
            @NonNull List<JSONObject> adapterSettings,
            long segmentId,
            @NonNull FullScreenAdListener fullScreenAdListener
    ) {
        new InterstitialAdLoader(activity, segmentId, adapterSettings, this, fullScreenAdListener).load(zoneId);
    }
}
