/*
 * Keeps process-wide caches of AppLovin fullscreen ads keyed by zone id: one reusable rewarded
 * object per zone, and a first-in first-out queue of preloaded interstitial ads per zone.
 * Interstitials go in through addPreloadedInterstitialAd and come out, each at most once, through
 * getPreloadedInterstitialAd, and both methods hold LOCK while touching the queue map.
 */
package com.appodeal.ads.adapters.applovin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public final class ApplovinFullscreenAd {

    private static final Object LOCK = new Object();

    @VisibleForTesting
    static final Map<String, Queue<AppLovinAd>> INTERSTITIAL_ADS = new HashMap<>();

    @VisibleForTesting
    static final Map<String, AppLovinIncentivizedInterstitial> REWARDED_ADS = new HashMap<>();

    @NonNull
    public static AppLovinIncentivizedInterstitial createRewardedAd(@Nullable String zoneId, @NonNull AppLovinSdk appLovinSdk) {
        AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial;
        // A zone mapped to null falls through and gets a fresh object, which replaces the null
        // entry; a null zoneId works as an ordinary HashMap key.
        if (REWARDED_ADS.containsKey(zoneId) && (appLovinIncentivizedInterstitial = REWARDED_ADS.get(zoneId)) != null) {
            return appLovinIncentivizedInterstitial;
        }
        appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(zoneId, appLovinSdk);
        REWARDED_ADS.put(zoneId, appLovinIncentivizedInterstitial);
        return appLovinIncentivizedInterstitial;
    }

    @Nullable
    public static AppLovinAd getPreloadedInterstitialAd(@Nullable String zoneId) {
        synchronized (LOCK) {
            AppLovinAd ad = null;
            Queue<AppLovinAd> queue = INTERSTITIAL_ADS.get(zoneId);
            if (queue != null && !queue.isEmpty()) {
                // poll removes the ad, so the next call for the zone gets the following queued ad
                // or null; the emptied queue stays in the map.
                ad = queue.poll();
            }
            return ad;
        }
    }

    public static void addPreloadedInterstitialAd(@NonNull AppLovinAd ad) {
        synchronized (LOCK) {
            Queue<AppLovinAd> queue = INTERSTITIAL_ADS.get(ad.getZoneId());
            if (queue == null) {
                queue = new LinkedList<>();
                INTERSTITIAL_ADS.put(ad.getZoneId(), queue);
            }
            queue.offer(ad);
        }
    }
}
