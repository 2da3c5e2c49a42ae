// Stand-in for the AppLovin MAX SDK's rewarded ad (not the real SDK). It opens no connection; its
// callbacks come on the main looper. loadAd fails (INVALID_AD_UNIT_ID) where the ad unit id is
// empty or starts with "invalid", else it loads. showAd reports displayed, revenue, the video and the
// reward (10 coins), then (posted, as the viewer acts after the ad is up) a click and hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxErrorCode;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxRewardedAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, AppLovinSdk sdk, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /** The stand-in takes the extras (e.g. an Amazon bid) and sends them nowhere. */
    public void setLocalExtraParameter(String key, Object value) {
    }

    public void loadAd() {
        MAIN.post(() -> {
            if (listener == null) return;
            if (adUnitId == null || adUnitId.isEmpty() || adUnitId.startsWith("invalid")) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxErrorCode.INVALID_AD_UNIT_ID, "Unknown ad unit id: " + adUnitId));
            } else {
                ad = new MaxAd(adUnitId);
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        MaxAd shown = ad;
        ad = null;
        MAIN.post(() -> {
            if (listener == null) return;
            if (shown == null) {
                listener.onAdDisplayFailed(null, new MaxError(MaxErrorCode.FULLSCREEN_AD_NOT_READY, "No ad is ready"));
                return;
            }
            listener.onAdDisplayed(shown);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
            listener.onRewardedVideoStarted(shown);
            listener.onRewardedVideoCompleted(shown);
            listener.onUserRewarded(shown, new MaxReward("coins", 10));
            MAIN.post(() -> {
                if (listener == null) return;
                listener.onAdClicked(shown);
                listener.onAdHidden(shown);
            });
        });
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
        ad = null;
    }
}
