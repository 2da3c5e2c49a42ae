/*
 * Connects the Mintegral SDK to the mediation layer. The builder class at the bottom supplies the
 * network's name and the activities, handler classes and service it declares, and creates the
 * network. The network creates one adapter per banner, MREC, native or rewarded request.
 * initialize reads three keys from the server JSON, pushes privacy and user targeting data into
 * the SDK, then starts the SDK and reports success at once. The consent and child-directed flags
 * are stored per instance and returned by their getters.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Pair;

import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdNative;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.banner.MintegralBannerAd;
import com.appodeal.ads.mrec.MintegralMrecAd;
import com.appodeal.ads.native_ad.MintegralNativeAd;
import com.appodeal.ads.rewarded.MintegralRewardedAd;
import com.appodeal.ads.utils.ActivityInfo;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.MIntegralUser;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MintegralNetwork extends AdNetwork<MintegralNetwork.InitData> {

    /**
     * Both flags start false and change only through the setters below; in this class only the
     * getters read them.
     */
    private boolean consent = false;
    private boolean childDirected = false;

    public MintegralNetwork(AdNetworkBuilder adNetwork) {
        super(adNetwork);
    }

    /**
     * Each create method ignores its AdData and returns a new adapter bound to this network, so
     * none of them returns null.
     */
    @Override
    @Nullable
    public AdBanner createBannerAd(AdData data) {
        return new MintegralBannerAd(this);
    }

    @Override
    @Nullable
    public AdAdapter createRewardedAd(AdData data) {
        return new MintegralRewardedAd(this);
    }

    @Override
    @Nullable
    public AdNative createNativeAd(AdData data) {
        return new MintegralNativeAd(this);
    }

    @Override
    @Nullable
    public AdBanner createMrecAd(AdData data) {
        return new MintegralMrecAd(this);
    }

    @Override
    public void setConsent(boolean consent) {
        this.consent = consent;
    }

    @Override
    public boolean getConsent() {
        return consent;
    }

    @Override
    public void setChildDirected(boolean value) {
        childDirected = value;
    }

    @Override
    public boolean isChildDirected() {
        return childDirected;
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequest2 adRequest, @NonNull AdData data, @NonNull AdRequestCallback<InitData> callback) {
        // Only the "unit_id" value reaches the adapters, through InitData; "app_id" and "api_key"
        // feed the SDK configuration map alone. optString yields an empty string for a missing
        // key, so absent keys pass through without an error.
        String appId = data.getJsonData().optString("unit_id");
        String appKey = data.getJsonData().optString("app_id");
        String apiKey = data.getJsonData().optString("api_key");

        MIntegralConstans.INIT_UA_IN = false;

        // The privacy setting and user data are pushed before init, so they are already in place
        // when the SDK starts.
        setUserPrivateInfo(activity);
        reportUserInfo(activity);

        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, String> map = sdk.getMTGConfigurationMap(appKey, apiKey);
        sdk.init(map, activity.getApplicationContext());
        // Success is reported right after init is called, without waiting for the SDK to finish
        // starting.
        callback.onSuccess(new InitData(appId));
    }

    @Override
    public String getVersion() {
        return "MAL_9.0.0";
    }

    /**
     * Acts only when consent rules apply, setting the "authority_all_info" type to 0 if AdUtils
     * reports a restricted user and to 1 otherwise. When the rules don't apply, the SDK is left
     * untouched.
     */
    @VisibleForTesting
    public void setUserPrivateInfo(Context context) {
        if (isConsentApplicable()) {
            MIntegralSDKFactory.getMIntegralSDK().setUserPrivateInfoType(context, "authority_all_info", AdUtils.isRestricted() ? 0 : 1);
        }
    }

    /**
     * Builds a MIntegralUser from the stored user settings and reports it, unless
     * SdkFlags.userDataDisabled is set, in which case nothing is sent. With no settings at all, an
     * empty user object is still reported.
     */
    private void reportUserInfo(Context context) {
        if (!com.appodeal.ads.SdkFlags.userDataDisabled) {
            MIntegralUser user = new MIntegralUser();
            UserSettings s = AdUtils.getUserSettings(context);
            if (s != null) {
                UserSettings.Gender gender = s.getGender();
                if (gender != null) {
                    // Mintegral uses the opposite gender codes
                    if (gender.getValue() == 1)
                        user.setGender(2);
                    else if (gender.getValue() == 2)
                        user.setGender(1);
                }

                Integer age = s.getAge();
                // Zero or negative ages count as unknown and are not sent.
                if (age != null && age > 0)
                    user.setAge(age);

                // The device's last known location wins over coordinates stored in the settings.
                // Stored coordinates are used only when both latitude and longitude are present,
                // and they are narrowed to float first.
                Location loc = AdUtils.getLastLocation(context);
                if (loc != null) {
                    user.setLat(loc.getLatitude());
                    user.setLng(loc.getLongitude());
                } else if (s.getLongitude() != null && s.getLatitude() != null) {
                    user.setLat(s.getLatitude().floatValue());
                    user.setLng(s.getLongitude().floatValue());
                }
            }
            MIntegralSDKFactory.getMIntegralSDK().reportUser(user);
        }
    }

    /**
     * Describes the network to the framework: its name "mintegral", the SDK activities, handler
     * classes and service it declares, and the factory method that creates a MintegralNetwork
     * bound to this builder.
     */
    public static class MintegralNetworkInfo extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "mintegral";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.mintegral.msdk.activity.MTGCommonActivity").build(),
                    new ActivityInfo.Builder("com.mintegral.msdk.reward.player.MTGRewardVideoActivity").build(),
                    new ActivityInfo.Builder("com.mintegral.msdk.interstitial.view.MTGInterstitialActivity").build(),
            };
        }

        @Override
        public String[] getHandlerClasses() {
            return new String[]{
                    "com.mintegral.msdk.out.MTGInterstitialHandler",
                    "com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler",
                    "com.mintegral.msdk.out.MtgNativeHandler",
                    "com.mintegral.msdk.out.MTGRewardVideoHandler",
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                // The service is listed by class name alone; the second element of the pair is
                // null.
                add(new Pair<>("com.mintegral.msdk.shell.MTGService", null));
            }};
        }

        @Override
        public AdNetwork createNetwork() {
            return new MintegralNetwork(this);
        }
    }

    /**
     * Result of initialize that is handed to the ad adapters; unitId holds the "unit_id" string
     * from the server JSON, and is empty when that key is absent.
     */
    public static final class InitData {
        public final String unitId;

        InitData(String unitId) {
            this.unitId = unitId;
        }
    }
}
