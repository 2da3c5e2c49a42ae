/*
 * Integrates the SDK in the com.my.target packages, building banner, MREC, video, interstitial,
 * rewarded video and native adapters. Helper methods copy user age and gender into CustomParams,
 * push the current consent and age restriction into MyTargetPrivacy, and pull a video URL out of
 * an InterstitialAd through a chain of reflective field reads. The builder's build delegates to
 * createNetwork, which returns the concrete MailRuNetwork type.
 */
package com.appodeal.ads.networks;

import android.content.Context;
import android.support.annotation.Nullable;

import com.appodeal.ads.AdIdentifiable;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AppodealSettings;
import com.appodeal.ads.BannerAdapter;
import com.appodeal.ads.InterstitialAdapter;
import com.appodeal.ads.MrecAdapter;
import com.appodeal.ads.NativeAdapter;
import com.appodeal.ads.UserDataProvider;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.VideoAdapter;
import com.appodeal.ads.banner.MailRuBanner;
import com.appodeal.ads.interstitial.MailRuInterstitial;
import com.appodeal.ads.mrec.MailRuMrec;
import com.appodeal.ads.native_ad.MailRuNative;
import com.appodeal.ads.rewarded_video.MailRuRewardedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.utils.DependencyRule;
import com.appodeal.ads.video.MailRuVideo;
import com.my.target.ads.InterstitialAd;
import com.my.target.common.CustomParams;
import com.my.target.common.MyTargetPrivacy;

public class MailRuNetwork extends AdNetwork {

    public MailRuNetwork(AdNetworkBuilder adNetworkBuilder) {
        super(adNetworkBuilder);
    }

    @Override public String getVersion() {
        // Returns a fixed string rather than asking the SDK for its version.
        return "5.1.3";
    }

    @Override @Nullable public BannerAdapter createBanner(AdIdentifiable adIdentifiable) {
        return new MailRuBanner(this);
    }

    @Override @Nullable public MrecAdapter createMrec(AdIdentifiable adIdentifiable) {
        return new MailRuMrec(this);
    }

    @Override @Nullable public VideoAdapter createVideo(AdIdentifiable adIdentifiable) {
        return new MailRuVideo(this);
    }

    @Override @Nullable public InterstitialAdapter createInterstitial(AdIdentifiable adIdentifiable) {
        return new MailRuInterstitial(this);
    }

    @Override @Nullable public VideoAdapter createRewardedVideo(AdIdentifiable adIdentifiable) {
        return new MailRuRewardedVideo(this);
    }

    @Override @Nullable public NativeAdapter createNative(AdIdentifiable adIdentifiable) {
        return new MailRuNative(this);
    }

    public void applyUserParams(Context context, CustomParams cp) {
        // For age-restricted users nothing is written, and cp keeps whatever it already held.
        if (!AppodealSettings.userAgeRestricted) {
            UserSettings settings = UserDataProvider.getUserSettings(context);
            if (settings != null) {
                Integer age = settings.getAge();
                // Age and gender are applied independently, so a null age still lets the gender
                // through, and the other way round.
                if (age != null) {
                    cp.setAge(age);
                }
                UserSettings.Gender gender = settings.getGender();
                if (gender != null) {
                    // The SDK receives the gender's getMailruValue, not its plain value.
                    cp.setGender(gender.getMailruValue());
                }
            }
        }
    }

    public void updatePrivacy() {
        // Both values are read fresh on each call, so calling this again after consent or the age
        // restriction changes passes the new state to the SDK.
        MyTargetPrivacy.setUserConsent(UserDataProvider.hasConsent());
        MyTargetPrivacy.setUserAgeRestricted(AppodealSettings.userAgeRestricted);
    }

    /**
     * Reads the video url from the ad object's internal fields by reflection.
     *
     * @return url as String, or null when any step of the lookup fails
     */
    public String getVideoUrl(InterstitialAd ad) {
        try {
            // The lookup walks engine, k, videoBanner, mediaData and then url, and stops with null
            // at the first missing link. Only the last step passes different flag and depth
            // arguments.
            Object engine = AdUtils.getFieldValue(ad, "engine", false, 0);
            if (engine == null) return null;

            Object k = AdUtils.getFieldValue(engine, "k", false, 0);
            if (k == null) return null;

            Object videoBanner = AdUtils.getFieldValue(k, "videoBanner", false, 0);
            if (videoBanner == null) return null;

            Object mediaData = AdUtils.getFieldValue(videoBanner, "mediaData", false, 0);
            if (mediaData == null) return null;

            Object url = AdUtils.getFieldValue(mediaData, "url", true, 1);
            if (url == null) return null;

            // The raw field value is converted with toString and then normalized before it is
            // returned.
            return AdUtils.normalizeUrl(url.toString());
        } catch (Throwable th) {
            // Catching Throwable also covers errors raised by reflection, and each failure is
            // logged before null is returned.
            Appodeal.logException(th);
            return null;
        }
    }

    public static class MailRuInfo extends AdNetworkBuilder {
        @Override public String getName() {
            return "mailru";
        }

        @Override
        public AdNetwork build() {
            // Delegating lets callers that need the concrete type use createNetwork without a
            // cast.
            return createNetwork();
        }

        public MailRuNetwork createNetwork() {
            return new MailRuNetwork(this);
        }

        @Override
        public ActivityRule[] getActivityRules() {
            return new ActivityRule[] {
                    new ActivityRule.Builder("com.my.target.common.MyTargetActivity").build(),
            };
        }

        @Override
        public DependencyRule[] getDependencyRules() {
            // Declares a dependency rule on the support RecyclerView class in addition to the SDK
            // classes below.
            return new DependencyRule[] {
                    new DependencyRule("android.support.v7.widget.RecyclerView"),
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[] {
                    "com.my.target.ads.MyTargetView",
                    "com.my.target.ads.InterstitialAd",
                    "com.my.target.nativeads.NativeAd",
                    "com.my.target.common.MyTargetPrivacy",
            };
        }
    }
}
