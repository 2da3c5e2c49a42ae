/*
 * Adapts the com.my.target SDK to the AdNetwork contract for six formats, each produced by a fresh
 * wrapper's create(test). addTargetingParams adds age and gender to request parameters when COPPA
 * is off. getFullscreenVideoUrl and getAdMarkup reach reflectively into loaded SDK ad objects to
 * pull out a video file URL or the ad markup. Each returns null when any step in its chain is
 * missing or fails. The nested builder supplies the network name, SDK class names and the factory.
 */
package com.appodeal.ads.networks;

import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealSettings;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.NativeAdData;
import com.appodeal.ads.ReflectionUtils;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.BannerAdData;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.RewardedVideoAdData;
import com.appodeal.ads.banner.MailRuBannerAd;
import com.appodeal.ads.interstitial.MailRuInterstitialAd;
import com.appodeal.ads.mrec.MailRuMrecAd;
import com.appodeal.ads.native_ad.MailRuNativeAd;
import com.appodeal.ads.rewardedplayable.MailRuRewardedPlayableAd;
import com.appodeal.ads.rewardedvideo.MailRuRewardedVideoAd;
import com.my.target.ads.CustomParams;
import com.my.target.ads.InterstitialAd;
import com.my.target.ads.MyTargetView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MailRuNetwork extends AdNetwork {
    public MailRuNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public RewardedVideoAdData getRewardedVideoAd(boolean test) {
        return (RewardedVideoAdData) new MailRuRewardedVideoAd(this).create(test);
    }

    @Nullable
    @Override
    public BannerAdData getBannerAd(boolean test) {
        return (BannerAdData) new MailRuBannerAd(this).create(test);
    }

    @Nullable
    @Override
    public AdData getRewardedPlayableAd(boolean test) {
        return (AdData) new MailRuRewardedPlayableAd(this).create(test);
    }

    @Nullable
    @Override
    public InterstitialAdData getInterstitialAd(boolean test) {
        return (InterstitialAdData) new MailRuInterstitialAd(this).create(test);
    }

    @Nullable
    @Override
    public AdData getMrecAd(boolean test) {
        return (AdData) new MailRuMrecAd(this).create(test);
    }

    @Nullable
    @Override
    public NativeAdData getNativeAd(boolean test) {
        return (NativeAdData) new MailRuNativeAd(this).create(test);
    }

    @Override
    public String getVersion() {
        return "4.7.2";
    }

    /**
     * Mutates and returns the same CustomParams object, so under COPPA it comes back untouched.
     * Age and gender are copied only when non-null, with gender translated by getMailruValue.
     */
    public CustomParams addTargetingParams(Context activity, CustomParams customParams) {
        if (!AppodealSettings.coppa) {
            Integer age = ReflectionUtils.getUserSettings(activity).getAge();
            UserSettings.Gender gender = ReflectionUtils.getUserSettings(activity).getGender();

            if (age != null) {
                customParams.setAge(age);
            }

            if (gender != null) {
                customParams.setGender(gender.getMailruValue());
            }
        }
        return customParams;
    }

    public String getFullscreenVideoUrl(InterstitialAd interstitialAd) {
        try {
            // Follows a fixed reflective chain: interstitialAd.ad, then b, then d. From that JSON
            // it reads fullscreen.banners[0].video.mediafiles[0].src.
            Object ad = ReflectionUtils.getFieldValue(interstitialAd, "ad", false, 0);
            if (ad == null) return null;
            Object b = ReflectionUtils.getFieldValue(ad, "b", false, 0);
            if (b == null) return null;
            JSONObject fullscreenVideoJsonData = (JSONObject) ReflectionUtils.getFieldValue(b, "d", false, 0);
            if (fullscreenVideoJsonData == null) return null;
            // getJSONObject and getJSONArray throw on a missing key. An absent fullscreen,
            // banners, video or mediafiles entry therefore lands in the catch and yields null.
            JSONArray banners = fullscreenVideoJsonData
                    .getJSONObject("fullscreen")
                    .getJSONArray("banners");
            // Empty arrays return null, and only the first banner and its first media file are
            // ever read.
            if (banners.length() <= 0) return null;
            JSONArray mediaFiles = banners.getJSONObject(0)
                    .getJSONObject("video")
                    .getJSONArray("mediafiles");
            if (mediaFiles.length() <= 0) return null;
            // The raw src string goes through prepareUrl before it is returned.
            return ReflectionUtils.prepareUrl(mediaFiles.getJSONObject(0).getString("src"));
    
        } catch (Throwable ignored) {
            Appodeal.logException(ignored);
            return null;
        }
    }

    @Nullable
    public String getAdMarkup(MyTargetView myTargetView) {
        try {
            // Reads the view's ad, then its adData, then e. A null at any link returns null.
            Object ad = ReflectionUtils.getFieldValue(myTargetView, "ad", false, 0);
            if (ad == null) return null;
            Object adData = ReflectionUtils.getFieldValue(ad, "adData", true, 1);
            if (adData == null) return null;
            Object markup = ReflectionUtils.getFieldValue(adData, "e", false, 0);
            if (markup == null) return null;
            // A non-String value makes this cast throw, which is logged below and returns null.
            return (String) markup;
    
        } catch (Throwable ignored) {
            Appodeal.logException(ignored);
            return null;
        }
    }


    /**
     * Builder for the network named "mailru", with one activity and three ad view class names.
     * Providers and the initialization flag are not overridden here, so they come from
     * AdNetworkBuilder.
     */
    public static class MailRuBuilder extends AdNetworkBuilder {
        public MailRuBuilder() {
        }

        @Override
        public String getName() {
            return "mailru";
        }

        @Override
        public String[] getActivities() {
            return new String[]{
                    "com.my.target.ads.MyTargetActivity"
            };
        }

        @Override
        public String[] getAdTypes() {
            return new String[]{
                    "com.my.target.ads.MyTargetView",
                    "com.my.target.nativeads.NativeAd",
                    "com.my.target.ads.InterstitialAd",
            };
        }

        @Override
        public AdNetwork createAdNetwork() {
            return new MailRuNetwork(this);
        }
    }
}
