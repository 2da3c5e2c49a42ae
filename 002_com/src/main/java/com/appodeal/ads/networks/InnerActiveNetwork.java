/*
 * Registers an ad network whose banner, MREC, interstitial and native factory methods each return
 * a new adapter bound to this network object. The nested builder reports the network's name, one
 * activity rule and the classes it needs, and its build method constructs the network from the
 * builder itself. As a result, the builder is the entry point and the network holds a reference
 * back to it.
 */
package com.appodeal.ads.networks;

import android.support.annotation.Nullable;

import com.appodeal.ads.AdIdentifiable;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.BannerAdapter;
import com.appodeal.ads.InterstitialAdapter;
import com.appodeal.ads.MrecAdapter;
import com.appodeal.ads.NativeAdapter;
import com.appodeal.ads.banner.InnerActiveBanner;
import com.appodeal.ads.interstitial.InnerActiveInterstitial;
import com.appodeal.ads.mrec.InnerActiveMrec;
import com.appodeal.ads.native_ad.InnerActiveNative;
import com.appodeal.ads.utils.ActivityRule;

public class InnerActiveNetwork extends AdNetwork {

    public InnerActiveNetwork(AdNetworkBuilder info) {
        super(info);
    }

    /**
     * Each create method ignores its AdIdentifiable argument and makes a fresh adapter on every
     * call, so it never returns null despite the annotation.
     */
    @Override @Nullable public BannerAdapter createBanner(AdIdentifiable adIdentifiable) {
        return new InnerActiveBanner(this);
    }

    @Override @Nullable public MrecAdapter createMrec(AdIdentifiable adIdentifiable) {
        return new InnerActiveMrec(this);
    }

    @Override @Nullable public InterstitialAdapter createInterstitial(AdIdentifiable adIdentifiable) {
        return new InnerActiveInterstitial(this);
    }

    @Override @Nullable public NativeAdapter createNative(AdIdentifiable adIdentifiable) {
        return new InnerActiveNative(this);
    }

    public static class InnerActiveInfo extends AdNetworkBuilder {
        @Override public String getName() {
            return "inner-active";
        }

        @Override
        public ActivityRule[] getActivityRules() {
            // The only activity rule is the shared Appodeal InterstitialActivity, the same one the
            // MRAID network builder lists.
            return new ActivityRule[] {
                    new ActivityRule.Builder("com.appodeal.ads.InterstitialActivity").build(),
            };
        }

        /**
         * Both names are MRAID source kit classes, the same pair the MRAID network builder
         * requires.
         */
        @Override public String[] getRequiredClasses() {
            return new String[] {
                    "org.nexage.sourcekit.mraid.MRAIDView",
                    "org.nexage.sourcekit.mraid.MRAIDInterstitial",
            };
        }

        @Override public AdNetwork build() {
            return new InnerActiveNetwork(this);
        }
    }

}
