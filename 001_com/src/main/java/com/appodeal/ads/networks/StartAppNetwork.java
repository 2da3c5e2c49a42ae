/*
 * Connects StartApp interstitial, rewarded-video, banner and native ads to the mediation layer,
 * building each one fresh for a request through build(show). updateConsent passes the current
 * consent decision to the StartApp SDK, stamped with the time of the call. The nested builder
 * reports the network name, the StartApp activities, required classes, services and boot receiver,
 * and picks the service list by the device's API level.
 */
package com.appodeal.ads.networks;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.appodeal.ads.InterstitialAd;
import com.appodeal.ads.NativeAdProcessor;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.NetworkAd;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.banner.StartAppBanner;
import com.appodeal.ads.interstitial.StartAppInterstitial;
import com.appodeal.ads.native_ad.StartAppNative;
import com.appodeal.ads.rewarded_video.StartAppRewardedVideo;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

public class StartAppNetwork extends BaseAdNetwork {

    public StartAppNetwork(AdNetworkInfo network) {
        super(network);
    }

    @Override
    public String getVersion() {
        // Fixed version string, not read from the StartApp library.
        return "3.8.4";
    }
    @Nullable
    @Override
    public InterstitialAd createInterstitial(boolean show) {
        return new StartAppInterstitial(this).build(show);
    }

    @Nullable
    @Override
    public NetworkAd createRewardedVideo(boolean show) {
        return new StartAppRewardedVideo(this).build(show);
    }

    @Nullable
    @Override
    public com.appodeal.ads.BannerAd createBanner(boolean show) {
        return new StartAppBanner(this).build(show);
    }
        @Nullable
    @Override
        public NativeAdProcessor createNativeAd(boolean show) {
        return new StartAppNative(this).build(show);
    }

    public void updateConsent(Context activity) {
        // Records consent of type EULA with System.currentTimeMillis() as its timestamp, so each
        // call sends a new time; the granted flag is whatever AdUtils.hasConsent() returns at the
        // moment of the call.
        StartAppSDK.setUserConsent(activity, "EULA", System.currentTimeMillis(), AdUtils.hasConsent());
    }

    public static class StartAppNetworkBuilder extends AdNetworkInfo {
        @Override
        public String getName() {
            return "startapp";
        }

        @Override
        public String[] getActivities() {
            return new String[]{
                    "com.startapp.android.publish.adsCommon.activities.FullScreenActivity",
                    "com.startapp.android.publish.adsCommon.activities.OverlayActivity",
                    "com.startapp.android.publish.ads.list3d.List3DActivity"
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard",
                    "com.startapp.android.publish.adsCommon.Ad",
                    "com.startapp.android.publish.adsCommon.StartAppAd"
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            // Each entry pairs a service class name with an optional metadata pair, where null
            // means no metadata; an anonymous ArrayList subclass adds the entries in its
            // initializer block.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                add(new Pair<>("com.startapp.android.publish.common.metaData.PeriodicMetaDataService",
                        null));
                add(new Pair<>("com.startapp.android.publish.common.metaData.InfoEventService",
                        null));
                // PeriodicJobService is listed only on Lollipop (API 21) and later, so the list
                // has three entries on API 21 and above and two below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    add(new Pair<>("com.startapp.android.publish.common.metaData.PeriodicJobService",
                            null));
                }
            }};
        }

        @Override
        public String[] getReceivers() {
            // A single receiver class, declared whatever the API level.
            return new String[]{
                    "com.startapp.android.publish.common.metaData.BootCompleteListener"
            };
        }

        @Override
        public BaseAdNetwork createNetwork() {
            return new StartAppNetwork(this);
        }
    }
}
