/*
 * Connects an "appnexus" network that offers interstitial and rewarded formats. initialize only
 * reads the required "url" and the optional "base_url" from the ad unit JSON and passes both on.
 * The factory names this framework's MRAID classes and its InterstitialActivity as requirements.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdInterstitial;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdRequestInfo;
import com.appodeal.ads.utils.ActivityInfo;

import org.json.JSONException;

public class AppNexusNetwork extends AdNetwork<AppNexusNetwork.AppNexusLoadParams> {
    public AppNexusNetwork(AdNetworkBuilder networkBuilder) {
        super(networkBuilder);
    }

    @Nullable
    @Override
    public AdInterstitial createInterstitialAd(AdData adData) {
        return new com.appodeal.ads.interstitial.AppNexusInterstitial(this);
    }

    @Nullable
    @Override
    public AdAdapter createRewardedAd(AdData adData) {
        return new com.appodeal.ads.rewarded.AppNexusRewarded(this);
    }

    @Override
    protected void initialize(
            @NonNull Activity activity,
            @NonNull AdRequestInfo adRequest,
            @NonNull AdData adData,
            @NonNull AdRequestCallback<AppNexusLoadParams> callback) {
        // With a null fallback, a missing "base_url" gives null rather than an empty string.
        String baseUrl = adData.getJsonData().optString("base_url", null);
        String url;
        try {
            // "url" is required. A missing value makes getString throw, which is rethrown
            // unchecked, and the callback is not called.
            url = adData.getJsonData().getString("url");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        callback.onInitialized(new AppNexusLoadParams(baseUrl, url));
    }

    /**
     * Immutable result of initialize. baseUrl may be null; url is whatever the ad unit JSON
     * provided.
     */
    public static final class AppNexusLoadParams {
        public final String baseUrl;
        public final String url;

        AppNexusLoadParams(String baseUrl, String url) {
            this.baseUrl = baseUrl;
            this.url = url;
        }
    }

    public static class AppNexusFactory extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "appnexus";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.appodeal.ads.InterstitialActivity")
                            .build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.appodeal.iab.mraid.MRAIDView",
                    "com.appodeal.iab.mraid.MRAIDInterstitial"
            };
        }

        @Override
        public AdNetwork createNetwork() {
            return createAppNexusNetwork();
        }

        public AppNexusNetwork createAppNexusNetwork() {
            return new AppNexusNetwork(this);
        }
    }
}
