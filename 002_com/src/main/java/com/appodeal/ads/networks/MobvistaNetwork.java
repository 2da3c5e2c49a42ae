/*
 * Integrates the SDK in the com.mintegral.msdk packages, building rewarded video, interstitial,
 * native and video adapters. initSdk first clears the INIT_UA_IN flag. It then uses applyUserInfo
 * to set three private-data switches and report user details, and finally initializes the SDK with
 * a configuration map built from the app id and key. The builder reports activities, required
 * handler classes and one required service.
 */
package com.appodeal.ads.networks;

import android.content.Context;
import android.location.Location;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.appodeal.ads.AdIdentifiable;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AppodealSettings;
import com.appodeal.ads.InterstitialAdapter;
import com.appodeal.ads.NativeAdapter;
import com.appodeal.ads.UserDataProvider;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.VideoAdapter;
import com.appodeal.ads.interstitial.MobvistaInterstitial;
import com.appodeal.ads.native_ad.MobvistaNative;
import com.appodeal.ads.rewarded_video.MobvistaRewardedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.video.MobvistaVideo;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.MIntegralUser;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.ArrayList;
import java.util.List;

public class MobvistaNetwork extends AdNetwork {

    public MobvistaNetwork(AdNetworkBuilder info) {
        super(info);
    }

    @Override @Nullable public VideoAdapter createRewardedVideo(AdIdentifiable adIdentifiable) {
        return new MobvistaRewardedVideo(this);
    }

    @Override @Nullable public InterstitialAdapter createInterstitial(AdIdentifiable adIdentifiable) {
        return new MobvistaInterstitial(this);
    }

    @Override @Nullable public NativeAdapter createNative(AdIdentifiable adIdentifiable) {
        return new MobvistaNative(this);
    }

    @Override @Nullable public VideoAdapter createVideo(AdIdentifiable adIdentifiable) {
        return new MobvistaVideo(this);
    }

    @Override
    public String getVersion() {
        return "MAL_9.0.0";
    }

    public void initSdk(Context context, String appId, String appKey){
        // applyUserInfo runs before sdk.init, so the privacy switches and user data are set before
        // initialization.
        MIntegralConstans.INIT_UA_IN = false;
        applyUserInfo(context);
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // The SDK is given the application context, not the context passed in.
        sdk.init(sdk.getMTGConfigurationMap(appId, appKey), context.getApplicationContext());
    }

    private void applyUserInfo(Context context) {
        // 0 denies and 1 allows each kind of private data
        if (UserDataProvider.isDataCollectionRestricted()) {
            MIntegralSDKFactory.getMIntegralSDK().setUserPrivateInfoType(context, AUTHORITY_GENERAL_DATA, 0);
            MIntegralSDKFactory.getMIntegralSDK().setUserPrivateInfoType(context, AUTHORITY_DEVICE_ID, 0);
            MIntegralSDKFactory.getMIntegralSDK().setUserPrivateInfoType(context, AUTHORITY_GPS, 0);
        } else {
            MIntegralSDKFactory.getMIntegralSDK().setUserPrivateInfoType(context, AUTHORITY_GENERAL_DATA, 1);
            MIntegralSDKFactory.getMIntegralSDK().setUserPrivateInfoType(context, AUTHORITY_DEVICE_ID, 1);
            MIntegralSDKFactory.getMIntegralSDK().setUserPrivateInfoType(context, AUTHORITY_GPS, 1);
        }
        // For age-restricted users no MIntegralUser is built or reported.
        if (!AppodealSettings.userAgeRestricted) {
            MIntegralUser user = new MIntegralUser();

            UserSettings settings = UserDataProvider.getUserSettings(context);
            if (settings != null) {
                UserSettings.Gender gender = settings.getGender();
                if (gender != null) {
                    // Values are swapped: 1 is sent as 2, and 2 is sent as 1. Any other value
                    // leaves the user's gender unset.
                    if (gender.getValue() == 1) {
                        user.setGender(2);
                    } else if (gender.getValue() == 2) {
                        user.setGender(1);
                    }
                }
                Integer age = settings.getAge();
                // An age of zero or below is skipped, not reported.
                if (age != null && age > 0) {
                    user.setAge(age);
                }
                Location location = UserDataProvider.getLocation(context);
                // Device location takes priority. The coordinates from settings are used only when
                // both of them are non-null, and they are converted to float.
                if (location != null) {
                    user.setLat(location.getLatitude());
                    user.setLng(location.getLongitude());
                } else if (settings.getLongitude() != null && settings.getLatitude() != null) {
                    user.setLat(settings.getLatitude().floatValue());
                    user.setLng(settings.getLongitude().floatValue());
                }
            }
            // This call sits outside the settings null check, so a user with no fields set is
            // still reported when settings is null.
            MIntegralSDKFactory.getMIntegralSDK().reportUser(user);
        }
    }

    public static class MobvistaInfo extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "mobvista";
        }

        @Override
        public ActivityRule[] getActivityRules() {
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.mintegral.msdk.activity.MTGCommonActivity").build(),
                    new ActivityRule.Builder("com.mintegral.msdk.reward.player.MTGRewardVideoActivity").build(),
                    new ActivityRule.Builder("com.mintegral.msdk.interstitial.view.MTGInterstitialActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.mintegral.msdk.out.MTGInterstitialHandler",
                    "com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler",
                    "com.mintegral.msdk.out.MtgNativeHandler",
                    "com.mintegral.msdk.out.MTGRewardVideoHandler"
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getRequiredServices() {
            // A double-brace anonymous ArrayList subclass with one entry: the service class name
            // paired with null.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                add(new Pair<String, Pair<String, String>>("com.mintegral.msdk.shell.MTGService", null));
            }};
        }

        @Override
        public AdNetwork build() {
            return new MobvistaNetwork(this);
        }
    }

    /**
     * Keys passed to setUserPrivateInfoType in applyUserInfo, one for each kind of private data.
     */
    private static final String AUTHORITY_GENERAL_DATA = "authority_general_data";
    private static final String AUTHORITY_DEVICE_ID = "authority_device_id";
    private static final String AUTHORITY_GPS = "authority_gps";
}
