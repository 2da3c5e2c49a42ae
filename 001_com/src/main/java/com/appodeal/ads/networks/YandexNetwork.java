/*
 * Connects Yandex interstitial, MREC and banner ads to the mediation layer, passes logging and
 * version queries to the Yandex MobileAds SDK, and reports that precaching is not supported.
 * isYandexMetricaCompatible checks the linked metrics library version against 2.4. The nested
 * builder lists the Yandex activity, metrics receiver and services, and attaches the metrics API
 * level as service metadata only when the metrics class is present.
 */
package com.appodeal.ads.networks;

import android.support.annotation.Nullable;
import android.util.Pair;

import com.appodeal.ads.InterstitialAd;
import com.appodeal.ads.MrecAd;
import com.appodeal.ads.banner.YandexBanner;
import com.appodeal.ads.interstitial.YandexInterstitial;
import com.appodeal.ads.mrec.YandexMrec;
import com.appodeal.ads.ReflectionUtils;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.AdNetworkInfo;
import com.yandex.metrica.YandexMetrica;
import com.yandex.mobile.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class YandexNetwork extends BaseAdNetwork {
        public YandexNetwork(AdNetworkInfo network) {
        super(network);
    }

    @Nullable
    @Override
    public InterstitialAd createInterstitial(boolean show) {
        return new YandexInterstitial(this).build(show);
    }

    @Nullable
    @Override
    public MrecAd createMrec(boolean show) {
        return new YandexMrec(this).build(show);
    }

    @Nullable
    @Override
    public com.appodeal.ads.BannerAd createBanner(boolean show) {
        return new YandexBanner(this).build(show);
    }

    @Override
    public void setLogging(boolean enabled) {
        // A static SDK call, so it changes logging for the whole Yandex MobileAds SDK, not just
        // this instance.
        MobileAds.enableLogging(enabled);
    }

    @Override
    public String getVersion() {
        return MobileAds.getLibraryVersion();
    }

    @Override
    public boolean isPrecacheSupported() {
        // Always false for this network, whatever the SDK's state.
        return false;
    }

    public boolean isYandexMetricaCompatible() {
        // The version string is parsed as a float, so "2.5" passes and "2.3" fails; a string that
        // is not a plain decimal, such as "2.4.1", makes Float.valueOf throw
        // NumberFormatException, which this method does not catch.
        return Float.valueOf(YandexMetrica.getLibraryVersion()) >= 2.4;
    }

    public static class YandexNetworkBuilder extends AdNetworkInfo {

        @Override
        public String getName() {
            return "yandex";
        }

        @Override
        public String[] getActivities() {
            return new String[]{
                    "com.yandex.mobile.ads.AdActivity"
            };
        }

        @Override
        public String[] getReceivers() {
            return new String[]{
                    "com.yandex.metrica.MetricaEventHandler"
            };
        }
        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            return new ArrayList<Pair<String, Pair<String, String>>>() {
                {
                    Pair<String, String> metaData = null;
                    // The metadata pair has the key metrica:api:level and the library's API level
                    // as its value string; if the class is not found, MetricaService is still
                    // listed, but with null metadata.
                    if (ReflectionUtils.classesExist(new String[]{"com.yandex.metrica.YandexMetrica"})) {
                        metaData = new Pair<>("metrica:api:level", String.valueOf(YandexMetrica.getLibraryApiLevel()));
                    }
                    add(new Pair<>("com.yandex.metrica.MetricaService", metaData));
                    // ConfigurationService never carries metadata, whether or not the metrics
                    // class exists.
                    add(new Pair<>("com.yandex.metrica.ConfigurationService", null));
                }
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.yandex.mobile.ads.AdView",
                    "com.yandex.mobile.ads.InterstitialAd"
            };
        }

        @Override
        public BaseAdNetwork createNetwork() {
            return new YandexNetwork(this);
        }
    }
}
