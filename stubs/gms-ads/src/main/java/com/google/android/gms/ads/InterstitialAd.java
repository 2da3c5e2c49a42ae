// Stand-in for the Google Mobile Ads SDK's legacy InterstitialAd (not the real SDK): it opens no
// connection. A load answers loaded, or failed for an empty ad unit id; show reports opened, then
// (posted on the main looper, as a viewer acts after the ad is up) a click, which leaves the
// application, and closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener = new AdListener() { };

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        main.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
            } else {
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        main.post(() -> {
            listener.onAdLeftApplication();
            listener.onAdClosed();
        });
        listener.onAdOpened();
    }
}
