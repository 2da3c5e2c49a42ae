/*
 * Registers Smaato with the framework for interstitial, video, rewarded, native, MREC and banner
 * formats. initialize reads nothing from the AdData and reports an empty SmaatoResult at once, so
 * this network needs no server configuration. The builder names the framework's own
 * InterstitialActivity and the MRAID view classes as what must be present.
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
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.banner.SmaatoBanner;
import com.appodeal.ads.interstitial.SmaatoInterstitial;
import com.appodeal.ads.mrec.SmaatoMrec;
import com.appodeal.ads.native_ad.SmaatoNative;
import com.appodeal.ads.rewarded_video.SmaatoRewardedVideo;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.video.SmaatoVideo;

public class SmaatoNetwork extends AdNetwork<SmaatoNetwork.SmaatoResult> {

    /**
     * Static and mutable, so a single value is shared by every SmaatoNetwork instance; nothing in
     * this class assigns or reads it.
     */
    public static String tag;

    public SmaatoNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public Ad2 createInterstitialAd(AdData data) {
        // Each factory returns a new adapter bound to this network and ignores the AdData.
        return new SmaatoInterstitial(this);
    }

    @Nullable
    @Override
    public AdVideo createVideoAd(AdData data) {
        return new SmaatoVideo(this);
    }

    @Nullable
    @Override
    public AdAdapter createRewardedAd(AdData data) {
        return new SmaatoRewardedVideo(this);
    }

    @Nullable
    @Override
    public AdNative createNativeAd(AdData data) {
        return new SmaatoNative(this);
    }

    @Nullable
    @Override
    public AdBanner createMrecAd(AdData data) {
        return new SmaatoMrec(this);
    }

    @Nullable
    @Override
    public AdBanner createBannerAd(AdData data) {
        return new SmaatoBanner(this);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequest2 adRequest, @NonNull AdData data, @NonNull AdRequestCallback<SmaatoResult> adRequestCallback) {
        adRequestCallback.onSuccess(new SmaatoResult());
    }

    /**
     * Carries no data; its only role is to be passed to onSuccess.
     */
    public static final class SmaatoResult {

    }

    /**
     * createNetwork delegates to build, so each call produces a separate SmaatoNetwork.
     */
    public static class SmaatoBuilder extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "smaato";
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

        public SmaatoNetwork build() {
            return new SmaatoNetwork(this);
        }

        @Override
        public AdNetwork createNetwork() {
            return build();
        }
    }

}
