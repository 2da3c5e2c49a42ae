/*
 * Adapts the Yandex mobile ads SDK for interstitial, MREC, banner and rewarded video ads, and
 * activates AppMetrica during initialize. initialize checks the AppMetrica library version, reads
 * the required metrica_id and block_id, and activates metrics. It then builds a
 * YandexNetworkParams holding the block id and a prebuilt AdRequest. The factory reports the
 * activity, receiver, services and classes the integration depends on, and adds a job service only
 * on Lollipop and newer.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.location.Location;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.appodeal.ads.Ad2;
import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdCoppaSettings;
import com.appodeal.ads.AdErrorType;
import com.appodeal.ads.AdVideo;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdUtils2;
import com.appodeal.ads.banner.YandexBanner;
import com.appodeal.ads.interstitial.YandexInterstitial;
import com.appodeal.ads.mrec.YandexMrec;
import com.appodeal.ads.rewardedvideo.YandexRewardedVideo;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.Version;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.MobileAds;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class YandexNetwork extends AdNetwork<YandexNetwork.YandexNetworkParams> {

    public YandexNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Override
    @Nullable
    public Ad2 createInterstitial(AdData adData) {
        return new YandexInterstitial(this);
    }

    @Override
    @Nullable
    public AdVideo createMrec(AdData adData) {
        return new YandexMrec(this);
    }

    @Override
    @Nullable
    public AdAdapter createBanner(AdData adData) {
        return new YandexBanner(this);
    }

    @Override
    @Nullable
    public AdBanner createRewardedVideo(AdData adData) {
        return new YandexRewardedVideo(this);
    }

    @Override
    public void setLogging(boolean value) {
        MobileAds.enableLogging(value);
    }

    @Override
    public String getVersion() {
        return MobileAds.getLibraryVersion();
    }

    @Override
    public boolean isSupported() {
        // Support depends only on the device check in AdUtils2, not on the library version, which
        // is checked later in initialize.
        return AdUtils2.isSupportedDevice();
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequest2 adRequest2, @NonNull AdData adData, @NonNull AdRequestCallback<YandexNetworkParams> callback) throws JSONException {
        // The version check runs before any config is read, so an old library reports
        // InternalError even when the JSON is valid.
        if (!isSdkSupported()) {
            callback.onInitializationFailed(AdErrorType.InternalError);
            return;
        }
        // Both ids use getString, so a missing key throws JSONException before metrics are
        // activated.
        String appId = adData.getJsonData().getString("metrica_id");
        String blockId = adData.getJsonData().getString("block_id");
        // Activation runs on every initialize call, not only the first.
        YandexMetrica.activate(activity, YandexMetricaConfig.newConfigBuilder(appId).build());
        Location location = AdUtils.getLocation(activity);
        callback.onInitializationSuccess(new YandexNetworkParams(blockId, location));
    }

    // Requires AppMetrica 2.40 or newer
    public boolean isSdkSupported() {
        // A compareTo result of 0 (equal) or 1 (newer) both pass, so version 2.40 itself is
        // accepted.
        return new Version(YandexMetrica.getLibraryVersion()).compareTo(new Version("2.40")) > -1;
    }

    public static class YandexNetworkFactory extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "yandex";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.yandex.mobile.ads.AdActivity").build()
            };
        }

        @Override
        public String[] getRequiredReceivers() {
            return new String[]{"com.yandex.metrica.MetricaEventHandler"};
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getRequiredServices() {
            // Built as an anonymous ArrayList subclass filled in its initializer block. The
            // metrics service gets an api-level pair only when the YandexMetrica class is present;
            // otherwise its second element is null.
            return new ArrayList<Pair<String, Pair<String, String>>>() {
                {
                    Pair<String, String> providerInfo = null;
                    if (AdUtils2.classesExist(new String[]{"com.yandex.metrica.YandexMetrica"})) {
                        providerInfo = new Pair<>("metrica:api:level", String.valueOf(YandexMetrica.getLibraryApiLevel()));
                    }
                    add(new Pair<>("com.yandex.metrica.MetricaService", providerInfo));
                    add(new Pair("com.yandex.metrica.ConfigurationService", null));
                    // The job service entry is added only on API 21 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        add(new Pair("com.yandex.metrica.ConfigurationJobService", null));
                    }
                }
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.yandex.mobile.ads.AdView", "com.yandex.mobile.ads.InterstitialAd"};
        }

        public YandexNetwork createNetwork() {
            return new YandexNetwork(this);
        }

        @Override
        public AdNetwork build() {
            return createNetwork();
        }
    }

    public static final class YandexNetworkParams {
        public final String blockId;
        public final AdRequest adRequest;

        /**
         * Location is attached only when COPPA mode is off and a location was found. The AdRequest
         * is built once here and kept in this params object.
         */
        YandexNetworkParams(String adUnitId, Location location) {
            blockId = adUnitId;
            AdRequest.Builder builder = AdRequest.builder();
            if (!AdCoppaSettings.coppa && location != null) {
                builder.withLocation(location);
            }
            adRequest = builder.build();
        }
    }
}
