/*
 * Connects Smaato interstitial, banner and native ads to the mediation layer by building a new ad
 * object for each request and returning its build(show) result. The nested builder names the
 * network, lists the activity and MRAID classes it depends on, and creates SmaatoNetwork
 * instances.
 */
package com.appodeal.ads.networks;

import android.support.annotation.Nullable;

import com.appodeal.ads.InterstitialAd;
import com.appodeal.ads.NativeAdProcessor;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.banner.SmaatoBanner;
import com.appodeal.ads.interstitial.SmaatoInterstitial;
import com.appodeal.ads.native_ad.SmaatoNative;

public class SmaatoNetwork extends BaseAdNetwork {

    public SmaatoNetwork(AdNetworkInfo network) {
        super(network);
    }

    public static String sdkVersion;

    @Nullable
    @Override
    public InterstitialAd createInterstitial(boolean show) {
        // Each call builds a separate ad object, so two calls never share state through the
        // returned ads.
        return new SmaatoInterstitial(this).build(show);
    }

    @Nullable
    @Override
    public com.appodeal.ads.BannerAd createBanner(boolean show) {
        return new SmaatoBanner(this).build(show);
    }
        @Nullable
    @Override
        public NativeAdProcessor createNativeAd(boolean show) {
        return new SmaatoNative(this).build(show);
    }

    public static class SmaatoNetworkBuilder extends AdNetworkInfo {
        @Override
        public String getName() {
            return "smaato";
        }

        @Override
        public String[] getActivities() {
            // The listed activity belongs to the mediation SDK's own package, not to a Smaato
            // package.
            return new String[]{
                    "com.appodeal.ads.InterstitialActivity"
            };
        }

        @Override
        public String[] getRequiredClasses() {
            // Both required classes come from the org.nexage.sourcekit MRAID package, the same
            // package family whose VAST player class VastNetwork lists.
            return new String[]{
                    "org.nexage.sourcekit.mraid.MRAIDView",
                    "org.nexage.sourcekit.mraid.MRAIDInterstitial"
            };
        }

        @Override
        public BaseAdNetwork createNetwork() {
            return new SmaatoNetwork(this);
        }
    }
}
