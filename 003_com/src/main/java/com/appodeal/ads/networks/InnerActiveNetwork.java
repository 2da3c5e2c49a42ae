/*
 * Adapts a URL-based ad source to the AdNetwork contract. Its create methods return the matching
 * ad objects, and the Factory registers it as inner-active with the interstitial activity and
 * MRAID classes it relies on. initialize pulls base_url, url and speed_limit from the server JSON.
 * It either passes them on in Params or cancels the request when the connection check fails.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.Ad2;
import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdNative;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdUtils2;
import com.appodeal.ads.AdVideo;
import com.appodeal.ads.AdErrorType;
import com.appodeal.ads.utils.ActivityInfo;

import org.json.JSONException;

public class InnerActiveNetwork extends AdNetwork<InnerActiveNetwork.Params> {

    public InnerActiveNetwork(AdNetworkBuilder networkBuilder) {
        super(networkBuilder);
    }

    @Nullable
    @Override
    public Ad2 createAd(AdData adData) {
        return new com.appodeal.ads.ad2.InnerActiveAd2(this);
    }

    @Nullable
    @Override
    public AdVideo createVideo(AdData adData) {
        return new com.appodeal.ads.video.InnerActiveVideo(this);
    }

    @Nullable
    @Override
    public AdAdapter createAdapter(AdData adData) {
        return new com.appodeal.ads.adapter.InnerActiveAdapter(this);
    }

    @Nullable
    @Override
    public AdNative createNative(AdData adData) {
        return new com.appodeal.ads.native_ad.InnerActiveNative(this);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequest2 adRequest, @NonNull AdData adData, @NonNull AdRequestCallback<Params> requestCallback) throws JSONException {
        // optString with a null fallback leaves baseUrl null when the key is absent, while url
        // uses getString and throws JSONException if it is missing.
        final String baseUrl = adData.getJson().optString("base_url", null);
        final String url = adData.getJson().getString("url");
        // Defaults to 100 when the key is absent.
        final int unityRate = adData.getJson().optInt("speed_limit", 100);

        // Only a speed_limit of -1 makes connection speed matter, and only then is
        // getConnectionInfo called. Example: a speed_limit of 100 succeeds on any connection. A
        // value of -1 succeeds only when fastConnection is reported; otherwise the request fails
        // with Canceled.
        if (unityRate != -1 || AdUtils2.getConnectionInfo(activity).fastConnection) {
            requestCallback.onSuccess(new Params(baseUrl, url, unityRate));
        } else {
            requestCallback.onFail(AdErrorType.Canceled);
        }
    }

    /**
     * Carries the parsed config unchanged; speedLimit keeps the raw value, including -1.
     */
    public static final class Params {
        public final String baseUrl;
        public final String url;
        public final int speedLimit;

        Params(String baseUrl, String url, int speedLimit) {
            this.baseUrl = baseUrl;
            this.url = url;
            this.speedLimit = speedLimit;
        }
    }

    public static class Factory extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "inner-active";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{new ActivityInfo.Builder("com.appodeal.ads.InterstitialActivity").build()};
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.appodeal.iab.mraid.MRAIDView", "com.appodeal.iab.mraid.MRAIDInterstitial"};
        }

        @Override
        public InnerActiveNetwork createNetwork() {
            return new InnerActiveNetwork(this);
        }
    }

}
