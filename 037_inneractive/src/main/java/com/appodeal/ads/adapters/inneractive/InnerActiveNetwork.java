/*
 * Supplies banner, MREC, interstitial and native ad objects for one mediation network. It also
 * turns an ad unit's JSON config into RequestParams that those formats share. The nested builder
 * reports the network name, adapter version, an MRAID activity rule and the required class names,
 * and build creates the network from it. initialize reads speed_limit, base_url and url, and
 * cancels when the limit is -1 on a slow connection. Otherwise it hands RequestParams to the
 * listener, and formats later call toMraidNetworkParamsBuilder to seed their MRAID params.
 */
package com.appodeal.ads.adapters.inneractive;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.ConnectionData;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.inneractive.banner.InnerActiveBanner;
import com.appodeal.ads.adapters.inneractive.interstitial.InnerActiveInterstitial;
import com.appodeal.ads.adapters.inneractive.mrec.InnerActiveMrec;
import com.appodeal.ads.adapters.inneractive.native_ad.InnerActiveNative;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.mraid.UnifiedMraidNetworkParams;
import com.appodeal.ads.utils.ActivityRule;

import org.json.JSONObject;

public class InnerActiveNetwork extends AdNetwork<InnerActiveNetwork.RequestParams> {

    public InnerActiveNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Override
    public String getVersion() {
        return "0.5.6";
    }

    /**
     * Each create call returns a new format object, so no ad state is shared between loads.
     */
    @Override
    @Nullable
    public UnifiedBanner<RequestParams> createBanner() {
        return new InnerActiveBanner();
    }

    @Override
    @Nullable
    public UnifiedMrec<RequestParams> createMrec() {
        return new InnerActiveMrec();
    }

    @Override
    @Nullable
    public UnifiedInterstitial<RequestParams> createInterstitial() {
        return new InnerActiveInterstitial();
    }

    @Override
    @Nullable
    public UnifiedNative<RequestParams> createNativeAd() {
        return new InnerActiveNative();
    }

    @Override
    protected void initialize(@NonNull Activity activity,
                              @NonNull AdUnit adUnit,
                              @NonNull AdNetworkMediationParams mediationParams,
                              @NonNull NetworkInitializationListener<RequestParams> initializeListener) throws Exception {
        // The limit defaults to 100 when the key is absent.
        int speedLimit = adUnit.getJsonData().optInt("speed_limit", 100);
        ConnectionData connectionData = UnifiedAdUtils.getConnectionData(activity);
        // Only -1 can cancel here. On a fast connection, -1 is forwarded and, being non-positive,
        // makes InnerActiveAdTask skip its speed check.
        if (speedLimit == -1 && !connectionData.isFast) {
            initializeListener.onInitializationFailed(LoadingError.Canceled);
        } else {
            // base_url is optional and becomes null when missing. url is required: getString
            // throws JSONException if it is absent, and that propagates out of initialize.
            String baseUrl = adUnit.getJsonData().optString("base_url", null);
            String url = adUnit.getJsonData().getString("url");
            initializeListener.onInitializationFinished(
                    new RequestParams(mediationParams.getRestrictedData(),
                            adUnit.getJsonData(),
                            baseUrl,
                            url,
                            speedLimit));
        }
    }

    /**
     * Fields are final. jsonData is the ad unit's own object, so formats can read extra keys such
     * as width and height from it.
     */
    public static final class RequestParams {
        public final RestrictedData restrictedData;
        public final JSONObject jsonData;
        public final String baseUrl;
        public final String url;
        public final int speedLimit;

        RequestParams(RestrictedData restrictedData, JSONObject jsonData, String baseUrl, String url, int speedLimit) {
            this.restrictedData = restrictedData;
            this.jsonData = jsonData;
            this.baseUrl = baseUrl;
            this.url = url;
            this.speedLimit = speedLimit;
        }

        /**
         * Each call returns a fresh builder, so a format can add its size or markup without
         * affecting another format's params.
         */
        public UnifiedMraidNetworkParams.Builder toMraidNetworkParamsBuilder() {
            return new UnifiedMraidNetworkParams.Builder(restrictedData)
                .setBaseUrl(baseUrl)
                .setAdUrl(url)
                .setUseLayout(true);
        }
    }

    /**
     * Registration metadata that the mediation layer reads before calling build.
     */
    public static class builder extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "inner-active";
        }

        @Override
        public String getAdapterVersion() {
            return com.appodeal.ads.adapters.inneractive.BuildConfig.VERSION_NAME;
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            // Declares the MRAID activity class as this network's ad activity.
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.explorestack.iab.mraid.activity.MraidActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            // Fully qualified names of the MRAID view and interstitial classes this network
            // depends on.
            return new String[]{
                    "com.explorestack.iab.mraid.MRAIDView",
                    "com.explorestack.iab.mraid.MRAIDInterstitial"
            };
        }

        @Override
        public InnerActiveNetwork build() {
            return new InnerActiveNetwork(this);
        }
    }
}
