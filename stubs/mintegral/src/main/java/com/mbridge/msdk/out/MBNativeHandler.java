// Stand-in for the Mintegral SDK (not the real library): loads native ads.
// No connection is opened. Loads: a unit id that is empty or starts with "invalid" fails; any other
// loads at once. A full-screen show reports shown, video complete and closed at once; a second show
// fails. Click: performClick() (FullscreenHandler.lastShown() gives the ad shown last).
// registerView: the impression, and a click on the view clicks.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MBNativeHandler {
    private final MBridgeIds ids;
    private NativeListener.NativeAdListener listener;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        ids = new MBridgeIds((String) properties.get("placement_id"), (String) properties.get("unit_id"));
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        String error = ids.loadError();
        if (error == null) listener.onAdLoaded(Collections.singletonList(new Campaign()), 0);
        else listener.onAdLoadError(error);
    }

    public void registerView(View view, Campaign campaign) {
        view.setOnClickListener(v -> listener.onAdClick(campaign));
        listener.onLoggingImpression(0);
    }

    public void unregisterView(View view, Campaign campaign) {
        view.setOnClickListener(null);
    }
}
