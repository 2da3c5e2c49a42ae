/*
 * Registers a banner-only MRAID video network as mraid_va, with only the banner and banner-variant
 * create methods overridden here. initialize turns the server JSON into Params holding the HTML,
 * an optional base URL and the size.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.utils.ActivityInfo;

import org.json.JSONException;

public class MraidVideoNetwork extends AdNetwork<MraidVideoNetwork.Params> {

    public MraidVideoNetwork(AdNetworkBuilder networkBuilder) {
        super(networkBuilder);
    }

    @Nullable
    @Override
    public AdBanner createBanner(AdData adData) {
        return new com.appodeal.ads.banner.MraidVideoBanner(this);
    }

    @Nullable
    @Override
    public AdBanner createBannerVariant(AdData adData) {
        return new com.appodeal.ads.bannervariant.MraidVideoBannerVariant(this);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequest2 adRequest, @NonNull AdData adData, @NonNull AdRequestCallback<Params> requestCallback) throws JSONException {
        // Unlike in MraidNetwork, html is required here, and getString throws JSONException when
        // it is absent; base_url falls back to null.
        final String html = adData.getJson().getString("html");
        final String baseUrl = adData.getJson().optString("base_url", null);
        // The size comes as strings, so "300" and "250" become 300 and 250. A non-numeric value
        // throws an unchecked NumberFormatException that propagates to the caller.
        final int width = Integer.parseInt(adData.getJson().getString("width"));
        final int height = Integer.parseInt(adData.getJson().getString("height"));

        // There are no checks or fallbacks: once all four values parse, the request always
        // succeeds.
        requestCallback.onSuccess(new Params(html, baseUrl, width, height));
    }

    public static final class Params {
        public final String html;
        public final String baseUrl;
        public final int width;
        public final int height;

        Params(String html, String baseUrl, int width, int height) {
            this.html = html;
            this.baseUrl = baseUrl;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Needs only the video activity and the video addendum interstitial class.
     */
    public static class Factory extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "mraid_va";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{ new ActivityInfo.Builder("com.appodeal.ads.VideoActivity").build() };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.appodeal.iab.mraid.MRAIDVideoAddendumInterstitial"};
        }

        @Override
        public AdNetwork createNetwork() {
            return new MraidVideoNetwork(this);
        }
    }
}
