// Stand-in for the Amazon mobile ads SDK (not the real library): an interstitial. Loads as AdRegistration says; no
// screen opens: showAd() answers true for a loaded ad, and the ad is dismissed on the main thread
// right after.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd implements Ad {
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        AdError error = AdRegistration.loadError();
        ready = error == null;
        if (ready) listener.onAdLoaded(this, new AdProperties()); else listener.onAdFailedToLoad(this, error);
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd() {
        if (!ready) return false;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdDismissed(this));
        return true;
    }
}
