/*
 * Base class for network adapters that gives each hook a default. initialize, updateConsent and
 * setLogging do nothing. Each request-info method returns an empty array, and each load method
 * reports AdError.InternalError to its callback at once. A subclass overrides only the formats it
 * serves, so loading an unsupported format gives an immediate failure instead of no reply.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class InternalAdapterInterface {
    public void initialize(@NonNull Activity activity, @NonNull JSONObject config) {
    }

    public void updateConsent(Activity activity, boolean consent, boolean gdprScoop) {
    }

    @NonNull
    public JSONArray getInterstitialRequestInfo(@NonNull JSONObject info) {
        // A new array on each call. An empty result adds no entries to the request.
        return new JSONArray();
    }

    @NonNull
    public JSONArray getRewardedVideoRequestInfo(@NonNull JSONObject info) {
        return new JSONArray();
    }

    @NonNull
    public JSONArray getBannerRequestInfo(@NonNull JSONObject info) {
        return new JSONArray();
    }

    @NonNull
    public JSONArray getNativeRequestInfo(@NonNull JSONObject info) {
        return new JSONArray();
    }

    public void loadInterstitial(@NonNull Activity activity, JSONObject info, FullScreenAd fullScreenAd, FullScreenAdListener callback) {
        // The failure is delivered synchronously, before this method returns.
        callback.onFullScreenAdFailedToLoad(AdError.InternalError);
    }

    public void loadRewardedVideo(@NonNull Activity activity, JSONObject info, FullScreenAd fullScreenAd, FullScreenAdListener callback) {
        callback.onFullScreenAdFailedToLoad(AdError.InternalError);
    }

    public void loadBanner(@NonNull Activity activity, @NonNull BannerView bannerView, JSONObject info, BannerListener callback) {
        callback.onBannerFailedToLoad(AdError.InternalError);
    }

    public void loadNative(@NonNull Activity activity, JSONObject info,
                           @NonNull Map<String, String> globalSettings, NativeAd nativeAd, NativeListener callback) {
        callback.onNativeFailedToLoad(AdError.InternalError);
    }

    public void setLogging(boolean enable) {}

    /**
     * Subclasses that return true pass the flag to the ad objects they create.
     */
    public boolean isShouldShowComplain() {
        return false;
    }
}
