/*
 * Adapts the Mobvista SDK for interstitial, native and rewarded playable ads, each built by a
 * fresh wrapper's create(test). initSdk configures the SDK singleton from an app id and key.
 * reportUserData sends gender, age and location to the same singleton unless COPPA is on. The
 * nested builder lists the SDK activity and ad handler class names for the network named
 * "mobvista".
 */
package com.appodeal.ads.networks;

import android.content.Context;
import android.location.Location;
import android.support.annotation.Nullable;

import com.appodeal.ads.AppodealSettings;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.NativeAdData;
import com.appodeal.ads.ReflectionUtils;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.interstitial.MobVistaInterstitialAd;
import com.appodeal.ads.native_ad.MobVistaNativeAd;
import com.appodeal.ads.rewardedplayable.MobVistaRewardedPlayableAd;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.MobVistaUser;
import com.mobvista.msdk.out.MobVistaSDKFactory;

public class MobVistaNetwork extends AdNetwork {
    public MobVistaNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public InterstitialAdData getInterstitialAd(boolean test) {
        return (InterstitialAdData) new MobVistaInterstitialAd(this).create(test);
    }

    @Nullable
    @Override
    public NativeAdData getNativeAd(boolean test) {
        return (NativeAdData) new MobVistaNativeAd(this).create(test);
    }

    @Nullable
    @Override
    public AdData getRewardedPlayableAd(boolean test) {
        return (AdData) new MobVistaRewardedPlayableAd(this).create(test);
    }

    public void initSdk(Context context, String appId, String key) {
        MobVistaSDK mSDK = MobVistaSDKFactory.getMobVistaSDK();
        // The configuration map comes from the SDK itself. The application context, not the
        // context passed in, is handed to init.
        mSDK.init(mSDK.getMVConfigurationMap(appId, key), context.getApplicationContext());
    }

    @Override
    public String getVersion() {
        return "MAL_8.9.0";
    }

    public void reportUserData(Context activity) {
        // Under COPPA no user object is built or reported.
        if (!AppodealSettings.coppa) {
            MobVistaUser user = new MobVistaUser();
            UserSettings settings = ReflectionUtils.getUserSettings(activity);
            UserSettings.Gender gender = settings.getGender();
            if (gender != null) {
                // Gender codes are swapped: a settings value of 1 is sent as 2, and 2 is sent as
                // 1. Any other value, or null, leaves gender unset.
                if (gender.getValue() == 1) {
                    user.setGender(2);
                } else if (gender.getValue() == 2) {
                    user.setGender(1);
                }
            }

            Integer age = settings.getAge();
            // Zero or negative ages are skipped.
            if (age != null && age > 0) {
                user.setAge(age);
            }

            // Device location from ReflectionUtils takes precedence over coordinates stored in
            // settings. The stored pair is used only when both values are set, and it is narrowed
            // to float.
            Location location = ReflectionUtils.getLocation(activity);
            if (location != null) {
                user.setLat(location.getLatitude());
                user.setLng(location.getLongitude());
            } else {
                if (settings.getLongitude() != null && settings.getLatitude() != null) {
                    user.setLat(settings.getLatitude().floatValue());
                    user.setLng(settings.getLongitude().floatValue());
                }
            }
            // The user object is reported even when none of its fields were set.
            MobVistaSDKFactory.getMobVistaSDK().reportUser(user);
        }
    }


    /**
     * Lists eight SDK activity class names and three ad handler class names.
     */
    public static class MobVistaBuilder extends AdNetworkBuilder {

        public MobVistaBuilder() {
        }

        @Override
        public String getName() {
            return "mobvista";
        }

        @Override
        public String[] getActivities() {
            return new String[]{"com.mobvista.msdk.activity.MVCommonActivity",
                    "com.mobvista.msdk.shell.MVActivity",
                    "com.mobvista.msdk.out.LoadingActivity",
                    "com.mobvista.msdk.interstitial.view.MVInterstitialActivity",
                    "com.mobvista.msdk.offerwall.view.MVOfferWallActivity",
                    "com.mobvista.msdk.offerwall.view.MVOfferWallRewardVideoActivity",
                    "com.mobvista.msdk.reward.player.MVRewardVideoActivity",
                    "com.mobvista.msdk.videofeeds.vfplayer.VideoFeedsActivity"};
        }

        @Override
        public String[] getAdTypes() {
            return new String[]{
                    "com.mobvista.msdk.out.MVInterstitialHandler",
                    "com.mobvista.msdk.out.MvNativeHandler",
                    "com.mobvista.msdk.out.MVRewardVideoHandler",
            };
        }

        @Override
        public AdNetwork createAdNetwork() {
            return new MobVistaNetwork(this);
        }
    }
}
