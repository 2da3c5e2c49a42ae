/*
 * Turns a server-supplied MRAID ad description into Params for the MRAID ad objects this network
 * creates for each supported format. initialize first applies an optional frequency cap, skipping
 * the ad and cancelling the request when the cap does not allow it. It then reads the markup or
 * URL, optionally rewrites the URL through AdUtils2.buildTopUrl, and parses the required size. The
 * constructor also writes the mediator version into the shared IabSettings, and the Factory
 * registers the network as mraid with its interstitial and video activities.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.Ad2;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdErrorType;
import com.appodeal.ads.AdVideo;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdUtils2;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdData;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.frequency.Frequency;
import com.appodeal.iab.IabSettings;
import com.appodeal.iab.mraid.internal.MRAIDLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidNetwork extends AdNetwork<MraidNetwork.Params> {

    public MraidNetwork(AdNetworkBuilder networkBuilder) {
        super(networkBuilder);
        // This is a static field, so every construction overwrites the same global value.
        IabSettings.mediatorVersion = Appodeal.getVersion();
    }

    @Nullable
    @Override
    public Ad2 createAd(AdData adData) {
        return new com.appodeal.ads.ad2.MraidAd2(this);
    }

    @Nullable
    @Override
    public AdVideo createVideo(AdData adData) {
        return new com.appodeal.ads.video.MraidVideo(this);
    }

    @Nullable
    @Override
    public AdBanner createBanner(AdData adData) {
        return new com.appodeal.ads.banner.MraidBanner(this);
    }

    @Nullable
    @Override
    public AdAdapter createAdapter(AdData adData) {
        return new com.appodeal.ads.adapter.MraidAdapter(this);
    }

    @Nullable
    @Override
    public AdBanner createBannerVariant(AdData adData) {
        return new com.appodeal.ads.bannervariant.MraidBannerVariant(this);
    }

    @Override
    public void setLogging(boolean test) {
        // A true argument turns on verbose MRAID logging, and false switches it off.
        if (test) {
            MRAIDLog.setLoggingLevel(MRAIDLog.LOG_LEVEL.verbose);
        } else {
            MRAIDLog.setLoggingLevel(MRAIDLog.LOG_LEVEL.none);
        }
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequest2 adRequest, @NonNull AdData adData, @NonNull AdRequestCallback<Params> requestCallback) throws JSONException {
        Frequency frequencyObject;
        // Missing keys fall back to org.json defaults: an empty string for package, 0 for expiry
        // and false for tag. preload and use_layout default to true, and base_url to null.
        final JSONObject freq = adData.getJson().optJSONObject("freq");
        final String packageName = adData.getJson().optString("package");
        final String baseUrl = adData.getJson().optString("base_url", null);
        final long expiry = adData.getJson().optLong("expiry");
        final boolean preload = adData.getJson().optBoolean("preload", true);
        final boolean tag = adData.getJson().optBoolean("tag");
        final boolean useLayout = adData.getJson().optBoolean("use_layout", true);

        // The cap is checked before html, the URL or the size are read. When isAllowed is false,
        // the ad is marked skipped on the request, the callback gets Canceled, and nothing more is
        // parsed. Without a freq object, frequency stays null in Params.
        if (freq != null) {
            frequencyObject = createFrequency(activity, freq, packageName);
            if (!frequencyObject.isAllowed(activity)) {
                adRequest.skip(adData);
                requestCallback.onFail(AdErrorType.Canceled);
                return;
            }
        } else {
            frequencyObject = null;
        }

        final String html = adData.getJson().optString("html");
        String mraidUrl = adData.getJson().optString("mraid_url");

        // The URL is rewritten with the request settings only when top is true; otherwise
        // mraid_url is passed on as given, possibly as an empty string.
        if (adData.getJson().optBoolean("top", false)) {
            mraidUrl = AdUtils2.buildTopUrl(activity, adRequest.getSettings(), mraidUrl);
        }

        // Width and height arrive as strings, so "320" becomes 320. A missing key throws
        // JSONException and a non-numeric value throws NumberFormatException, both before
        // onSuccess.
        final int width = Integer.parseInt(adData.getJson().getString("width"));
        final int height = Integer.parseInt(adData.getJson().getString("height"));

        requestCallback.onSuccess(new Params(packageName, baseUrl, html, mraidUrl, expiry, preload, tag, useLayout, frequencyObject, width, height));
    }

    /**
     * Holds the values exactly as initialize resolved them, including a null frequency when no cap
     * was given.
     */
    public static final class Params {
        public final String packageName;
        public final String baseUrl;
        public final String html;
        public final String mraidUrl;
        public final long expiry;
        public final boolean preload;
        public final boolean tag;
        public final boolean useLayout;
        public final Frequency frequency;
        public final int width;
        public final int height;

        Params(String packageName, String baseUrl, String html, String mraidUrl, long expiry, boolean preload, boolean tag, boolean useLayout, Frequency frequency, int width, int height) {
            this.packageName = packageName;
            this.baseUrl = baseUrl;
            this.html = html;
            this.mraidUrl = mraidUrl;
            this.expiry = expiry;
            this.preload = preload;
            this.tag = tag;
            this.useLayout = useLayout;
            this.frequency = frequency;
            this.width = width;
            this.height = height;
        }
    }

    public static class Factory extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "mraid";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.appodeal.ads.InterstitialActivity").build(),
                    new ActivityInfo.Builder("com.appodeal.ads.VideoActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.appodeal.iab.mraid.MRAIDView", "com.appodeal.iab.mraid.MRAIDInterstitial"};
        }

        @Override
        public MraidNetwork createNetwork() {
            return new MraidNetwork(this);
        }
    }
}
