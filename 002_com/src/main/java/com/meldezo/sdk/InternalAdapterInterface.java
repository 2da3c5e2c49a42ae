/*
 * Base class for network adapters; MeldeZo creates them by reflection and registers them. Every
 * method has a default. initialize, updateConsent and setLogging do nothing. The four request info
 * getters return an empty array, which adds nothing to a request. The four load methods report
 * InternalError to the given listener at once. A subclass therefore needs to override only the
 * formats it serves.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class InternalAdapterInterface {
    public void initialize(@NonNull Activity activity, @NonNull JSONObject adapterSettings) {
    }

    public void updateConsent(Activity activity, boolean hasConsent, boolean isGDPRScope) {
    }

    @NonNull
    public JSONArray getInterstitialRequestInfo(@NonNull JSONObject adapterSettings) {
        return new JSONArray();
    }

    @NonNull
    public JSONArray getRewardedVideoRequestInfo(@NonNull JSONObject adapterSettings) {
        return new JSONArray();
    }

    @NonNull
    public JSONArray getBannerRequestInfo(@NonNull JSONObject adapterSettings) {
        return new JSONArray();
    }

    @NonNull
    public JSONArray getNativeRequestInfo(@NonNull JSONObject adapterSettings) {
        return new JSONArray();
    }

    /**
     * InterstitialAdLoader passes an InternalFullScreenAdListener built around the app's listener
     * and the EventTracker for this response. The default reports InternalError through that
     * listener.
     */
    public void loadInterstitial(
            @NonNull Activity activity,
            JSONObject extraData,
            FullScreenAd fullScreenAd,
            FullScreenAdListener fullScreenAdListener
    ) {
        fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
    }

    public void loadRewardedVideo(
            @NonNull Activity activity,
            JSONObject extraData,
            FullScreenAd rewardedAd,
            FullScreenAdListener fullScreenAdListener
    ) {
        fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.InternalError);
    }

    public void loadBanner(
            @NonNull Activity activity,
            @NonNull BannerView bannerView,
            JSONObject extraData,
            BannerListener bannerListener
    ) {
        bannerListener.onBannerFailedToLoad(AdError.InternalError);
    }

    /**
     * nativeAdSettings is the global settings map that the app gave to NativeAd.loadAd, passed
     * through unchanged by NativeAdLoader.
     */
    public void loadNative(
            @NonNull Activity activity,
            JSONObject extraData,
            @NonNull Map<String, String> nativeAdSettings,
            NativeAd nativeAd,
            NativeListener nativeListener
    ) {
        nativeListener.onNativeFailedToLoad(AdError.InternalError);
    }

    /**
     * The interstitial and native loaders call this with MeldeZo.isLoggingEnabled() right before
     * each load.
     */
    public void setLogging(boolean enabled) {}
}
