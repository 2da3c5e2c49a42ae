/*
 * Connects Pubnative for six ad formats and parses its ad responses. initialize copies base_url
 * and url from the server JSON into a PubnativeResult; url is mandatory for every request except
 * native ones. isInvalidResponse screens a raw response string, and PubnativeAd turns a response
 * into display markup plus impression, script and click beacon lists, using only the first ad.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.appodeal.ads.Ad2;
import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdVideo;
import com.appodeal.ads.AdNative;
import com.appodeal.ads.AdNativeRequestInfo;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.banner.PubnativeBanner;
import com.appodeal.ads.interstitial.PubnativeInterstitial;
import com.appodeal.ads.mrec.PubnativeMrec;
import com.appodeal.ads.native_ad.PubnativeNative;
import com.appodeal.ads.rewarded_video.PubnativeRewardedVideo;
import com.appodeal.ads.video.PubnativeVideo;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubnativeNetwork extends AdNetwork<PubnativeNetwork.PubnativeResult> {

    public PubnativeNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public Ad2 createInterstitialAd(AdData data) {
        return new PubnativeInterstitial(this);
    }

    @Nullable
    @Override
    public AdVideo createVideoAd(AdData data) {
        return new PubnativeVideo(this);
    }

    @Nullable
    @Override
    public AdAdapter createRewardedAd(AdData data) {
        return new PubnativeRewardedVideo(this);
    }

    @Nullable
    @Override
    public AdBanner createMrecAd(AdData data) {
        return new PubnativeMrec(this);
    }

    @Nullable
    @Override
    public AdBanner createBannerAd(AdData data) {
        return new PubnativeBanner(this);
    }

    @Nullable
    @Override
    public AdNative createNativeAd(AdData data) {
        return new PubnativeNative(this);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequest2 adRequest, @NonNull AdData data, @NonNull AdRequestCallback<PubnativeResult> adRequestCallback) throws JSONException {
        // base_url is optional and becomes null when missing.
        final String baseUrl = data.getJsonData().optString("base_url", null);
        final String url;
        // Native requests tolerate a missing url, which optString turns into an empty string
        // instead of a JSONException.
        if (adRequest instanceof AdNativeRequestInfo) {
            url = data.getJsonData().optString("url");
        } else {
            // All other request types fail initialize when url is absent.
            url = data.getJsonData().getString("url");
        }
        adRequestCallback.onSuccess(new PubnativeResult(baseUrl, url));
    }

    public static final class PubnativeResult {

        public final String baseUrl;
        public final String url;

        PubnativeResult(String baseUrl, String url) {
            this.baseUrl = baseUrl;
            this.url = url;
        }
    }

    /**
     * Returns true unless status equals "ok" ignoring case and ads is a non-empty array; for
     * example {"status":"OK","ads":[]} counts as invalid. It throws JSONException if the string is
     * not a JSON object or ads is not an array.
     */
    public boolean isInvalidResponse(String response) throws JSONException {
        final JSONObject responseObj = new JSONObject(response);
        return !responseObj.has("status") || !responseObj.getString("status").equalsIgnoreCase("ok") ||
                !responseObj.has("ads") || responseObj.getJSONArray("ads").length() == 0;
    }

    /**
     * Parsed form of one response. The constructors fill every field through parse; width and
     * height stay 0 with the one-argument constructor and are only read when building
     * standardbanner markup.
     */
    public static class PubnativeAd {
        private int width;
        private int height;
        private String markup;
        private ArrayList<String> scripts;
        private ArrayList<String> impressionUrls;
        private ArrayList<String> clickUrls;

        public PubnativeAd(String markup) throws JSONException {
            parse(markup);
        }

        public PubnativeAd(String markup, int width, int height) throws JSONException {
            // Dimensions must be set before parse, because buildMarkup reads them when it formats
            // a standardbanner tag.
            this.width = width;
            this.height = height;
            parse(markup);
        }

        private void parse(String markup) throws JSONException {
            // The lists are recreated on each parse. Only the first element of ads is read, and
            // getJSONObject(0) throws JSONException when ads is empty.
            scripts = new ArrayList<>();
            impressionUrls = new ArrayList<>();
            clickUrls = new ArrayList<>();
            JSONObject response = new JSONObject(markup);
            JSONObject responseAd = response.getJSONArray("ads").getJSONObject(0);
            parseBeacons(responseAd, scripts, impressionUrls, clickUrls);
            this.markup = buildMarkup(responseAd);
        }

        private void parseBeacons(JSONObject responseAd, ArrayList<String> scripts, ArrayList<String> impressionUrls, ArrayList<String> clickUrls) throws JSONException {
            JSONArray beacons = responseAd.getJSONArray("beacons");
            // Impression beacons with a url go to impressionUrls, otherwise their js goes to
            // scripts; click beacons keep only a url. Other types and data without those keys are
            // skipped, while a beacon missing type or data throws.
            for (int i = 0; i < beacons.length(); i++) {
                JSONObject beacon = beacons.getJSONObject(i);
                String type = beacon.getString("type");
                JSONObject data = beacon.getJSONObject("data");
                if (type.equals("impression")) {
                    if (data.has("url")) {
                        impressionUrls.add(data.getString("url"));
                    } else if (data.has("js")) {
                        scripts.add(data.getString("js"));
                    }
                } else if (type.equals("click")) {
                    if (data.has("url")) {
                        clickUrls.add(beacon.getJSONObject("data").getString("url"));
                    }
                }
            }
        }

        private String buildMarkup(JSONObject responseAd) throws JSONException {
            // Only the first asset is used; the result stays null when assets is empty or the
            // first asset's type is not one of the three handled below.
            String markup = null;
            JSONArray assets = responseAd.getJSONArray("assets");
            if (assets.length() > 0) {
                JSONObject a0 = assets.getJSONObject(0);
                switch (a0.getString("type")) {
                    case "vast2": {
                        markup = a0.getJSONObject("data").getString("vast2");
                    } break;
                    case "standardbanner": {
                        JSONObject data = a0.getJSONObject("data");
                        // For example, link L, asset url U, width 320 and height 50 produce a
                        // document.write of an anchor to L wrapping a 320 by 50 image from U.
                        // Locale.ENGLISH keeps the %d values as ASCII digits on any device locale.
                        markup = String.format(Locale.ENGLISH, "<script type='text/javascript'>document.write('<a href=\"%s\" target=\"_blank\"><img width=\"%d\" height=\"%d\" style=\"border-style: none\" src=\"%s\"/></a>');</script>", responseAd.getString("link"), this.width, this.height, data.getString("url"));
                    } break;
                    case "htmlbanner": {
                        markup = a0.getJSONObject("data").getString("html");
                    } break;
                    default: {
                        markup = null;
                    } break;
                }
            }
            return markup;
        }

        /**
         * Returns null when buildMarkup found no supported asset.
         */
        public String getMarkup() {
            return markup;
        }

        /**
         * The getters return the same list objects parse filled, so a caller's changes show up in
         * this ad.
         */
        public ArrayList<String> getImpressionUrls(){
            return impressionUrls;
        }

        public ArrayList<String> getClickUrls(){
            return clickUrls;
        }
    }

    /**
     * Only the name and the factory are overridden; no activities or class names are declared for
     * this network.
     */
    public static class PubnativeBuilder extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "pubnative";
        }

        public PubnativeNetwork build() {
            return new PubnativeNetwork(this);
        }

        @Override
        public AdNetwork createNetwork() {
            return build();
        }

    }
}
