// Stand-in for the Flurry SDK's interstitial (not the real SDK): a fetch answers fetched (posted on the
// main looper), or a FETCH error when the API key or ad space is empty or starts with "invalid". A
// display on the resumed activity reports rendered, display, video completed and close; without one
// it is a RENDER error. clickLastShown() clicks the ad displayed last.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.flurry.sdk.ads.bm;

public class FlurryAdInterstitial {
    private static FlurryAdInterstitial lastShown;
    private final String adSpace;
    private FlurryAdInterstitialListener listener;
    private boolean ready;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (StandInFetch.fails(adSpace)) {
                listener.onError(this, FlurryAdErrorType.FETCH, StandInFetch.INVALID_AD_SPACE);
            } else {
                ready = true;
                listener.onFetched(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void displayAd() {
        if (listener == null) return;
        if (!ready || bm.resumedActivity() == null) {
            listener.onError(this, FlurryAdErrorType.RENDER, 0);
            return;
        }
        ready = false;
        lastShown = this;
        listener.onRendered(this);
        listener.onDisplay(this);
        listener.onVideoCompleted(this);
        listener.onClose(this);
    }

    /** Clicks the ad displayed last, as a viewer would. */
    public static void clickLastShown() {
        FlurryAdInterstitial shown = lastShown;
        if (shown != null && shown.listener != null) shown.listener.onClicked(shown);
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
