// Stand-in for the MoPub SDK's interstitial (not the real SDK): it opens no connection. A load
// answers loaded, or failed for an empty ad unit id; show reports shown, then (posted on the main
// looper, as a viewer acts after the ad is up) a click and dismissed. isReady() holds from loaded
// to shown; registering the screen-state receiver does nothing.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                ready = true;
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public void show() {
        ready = false;
        main.post(() -> {
            listener.onInterstitialClicked(this);
            listener.onInterstitialDismissed(this);
        });
        listener.onInterstitialShown(this);
    }

    public void setKeywords(String keywords) {
    }

    public boolean isReady() {
        return ready;
    }

    public void registerScreenStateReceiver(Context context) {
    }

    public void unregisterScreenStateReceiver() {
    }

    public void destroy() {
        listener = null;
    }
}
