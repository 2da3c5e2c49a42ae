/*
 * Registers OpenX with the framework for the interstitial and rewarded formats. initialize
 * performs no SDK setup; it copies the required url and the optional base_url from the server JSON
 * into an OpenXResult and reports it. The builder points at the framework's own
 * InterstitialActivity and the MRAID view classes.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.Ad2;
import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.interstitial.OpenXInterstitial;
import com.appodeal.ads.rewarded_video.OpenXRewardedVideo;
import com.appodeal.ads.utils.ActivityInfo;

import org.json.JSONException;

public class OpenXNetwork extends AdNetwork<OpenXNetwork.OpenXResult> {

    public OpenXNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public Ad2 createInterstitialAd(AdData data) {
        return new OpenXInterstitial(this);
    }

    @Nullable
    @Override
    public AdAdapter createRewardedAd(AdData data) {
        return new OpenXRewardedVideo(this);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequest2 adRequest, @NonNull AdData data, @NonNull AdRequestCallback<OpenXResult> adRequestCallback) throws JSONException {
        // getString throws JSONException when url is absent, so such a config fails before
        // onSuccess is called.
        final String url = data.getJsonData().getString("url");
        // The null fallback makes a missing base_url arrive as null, not as an empty string.
        final String baseUrl = data.getJsonData().optString("base_url", null);
        adRequestCallback.onSuccess(new OpenXResult(url, baseUrl));
    }

    /**
     * Immutable holder for the two endpoints read during initialize; baseUrl may be null.
     */
    public static final class OpenXResult {

        public final String url;
        public final String baseUrl;

        OpenXResult(String url, String baseUrl) {
            this.url = url;
            this.baseUrl = baseUrl;
        }
    }

    public static class OpenXBuilder extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "openx";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.appodeal.ads.InterstitialActivity").build()
            };
        }

        @Override
        public String[] getClassNames() {
            return new String[]{
                    "com.appodeal.iab.mraid.MRAIDView",
                    "com.appodeal.iab.mraid.MRAIDInterstitial"
            };
        }

        public OpenXNetwork build() {
            return new OpenXNetwork(this);
        }

        @Override
        public AdNetwork createNetwork() {
            return build();
        }
    }

}
