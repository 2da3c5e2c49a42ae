// Stand-in for the Chartboost SDK (not the real SDK): it opens no connection. Caching answers cached,
// or failed for an empty app id or signature; showing reports shown, then (posted on the main looper,
// as a viewer acts after the ad is up) a click and closed.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

public class Chartboost {
    public interface CBAgeGateConfirmation {
    }

    private static final String LOCATION = "Default";
    private static Chartboost shared;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String appId;
    private String appSignature;
    private ChartboostDelegate delegate;

    private Chartboost() {
    }

    public static synchronized Chartboost sharedChartboost() {
        if (shared == null) {
            shared = new Chartboost();
        }
        return shared;
    }

    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
        this.appId = appId;
        this.appSignature = appSignature;
        this.delegate = delegate;
    }

    public void onStart(Activity activity) {
    }

    public void startSession() {
    }

    public void cacheInterstitial() {
        main.post(() -> {
            if (appId == null || appId.isEmpty() || appSignature == null || appSignature.isEmpty()) {
                delegate.didFailToLoadInterstitial(LOCATION, CBError.CBImpressionError.NO_AD_FOUND);
            } else {
                delegate.didCacheInterstitial(LOCATION);
            }
        });
    }

    public void showInterstitial() {
        main.post(() -> {
            delegate.didClickInterstitial(LOCATION);
            delegate.didCloseInterstitial(LOCATION);
        });
        delegate.didShowInterstitial(LOCATION);
    }
}
