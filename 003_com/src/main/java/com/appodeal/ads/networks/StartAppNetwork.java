/*
 * Connects StartApp for six ad formats and keeps one piece of per-network state, the price floor.
 * initialize reads app_id, the optional dev_id and pf from the server JSON, builds
 * SDKAdPreferences from user settings, initializes StartAppSDK with or without the developer id,
 * syncs consent, disables the splash ad and reports success. applyPriceFloor copies the stored
 * floor into an AdPreferences, so it only has an effect after initialize has stored a positive pf.
 * The builder lists the SDK activities, classes, services (one only on API level 21 and above) and
 * a boot receiver.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Pair;

import com.appodeal.ads.AppodealSettings;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.Ad2;
import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdVideo;
import com.appodeal.ads.AdNative;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.banner.StartAppBanner;
import com.appodeal.ads.interstitial.StartAppInterstitial;
import com.appodeal.ads.mrec.StartAppMrec;
import com.appodeal.ads.native_ad.StartAppNative;
import com.appodeal.ads.rewarded_video.StartAppRewardedVideo;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.video.StartAppVideo;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.common.model.AdPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class StartAppNetwork extends AdNetwork<StartAppNetwork.StartAppResult> {

    /**
     * Set by initialize from pf; it stays 0 until then, and a value of 0 or below means no floor
     * is applied.
     */
    private double priceFloor;

    public StartAppNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public Ad2 createInterstitialAd(AdData data) {
        // Each factory returns a new adapter bound to this network and ignores the AdData.
        return new StartAppInterstitial(this);
    }

    @Nullable
    @Override
    public AdVideo createVideoAd(AdData data) {
        return new StartAppVideo(this);
    }

    @Nullable
    @Override
    public AdBanner createBannerAd(AdData data) {
        return new StartAppBanner(this);
    }

    @Nullable
    @Override
    public AdAdapter createRewardedAd(AdData data) {
        return new StartAppRewardedVideo(this);
    }

    @Nullable
    @Override
    public AdBanner createMrecAd(AdData data) {
        return new StartAppMrec(this);
    }

    @Nullable
    @Override
    public AdNative createNativeAd(AdData data) {
        return new StartAppNative(this);
    }

    @Override
    public String getVersion() {
        // The reported version is a fixed literal, not read from the SDK.
        return "3.9.3";
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequest2 adRequest, @NonNull AdData data, @NonNull AdRequestCallback<StartAppResult> adRequestCallback) throws JSONException {
        // getString throws JSONException when app_id is missing, so the SDK is never initialized
        // in that case.
        final String appId = data.getJsonData().getString("app_id");
        // optString returns an empty string when dev_id is absent, which the isEmpty check below
        // treats as no developer id.
        final String devId = data.getJsonData().optString("dev_id");
        // A missing pf gives 0; for example, pf 0.5 is stored here and later makes applyPriceFloor
        // set a minimum CPM of 0.5.
        priceFloor = data.getJsonData().optDouble("pf", 0);
        SDKAdPreferences sdkAdPreferences = new SDKAdPreferences();
        // The preferences are filled before init because init receives them.
        applyUserSettings(sdkAdPreferences, activity);
        // The developer id is only passed when present; otherwise the shorter init overload runs
        // with just the app id.
        if (!TextUtils.isEmpty(devId)) {
            StartAppSDK.init(activity, devId, appId, sdkAdPreferences, false);
        } else {
            StartAppSDK.init(activity, appId, sdkAdPreferences, false);
        }
        // Consent is synced after the SDK has been initialized.
        syncUserConsent(activity);
        // The splash ad is disabled on every initialize call.
        StartAppAd.disableSplash();
        adRequestCallback.onSuccess(new StartAppResult());
    }

    public static final class StartAppResult {

    }

    public void applyPriceFloor(AdPreferences preferences) {
        // A floor of exactly 0 leaves the preferences' minimum CPM unchanged.
        if (priceFloor > 0) {
            preferences.setMinCpm(priceFloor);
        }
    }

    @VisibleForTesting
    public void syncUserConsent(Context context) {
        // When shouldSendConsent is false, the SDK receives no consent call at all.
        if (shouldSendConsent()) {
            // Sends the framework's consent flag with the current time in milliseconds as its
            // timestamp.
            StartAppSDK.setUserConsent(context, "pas", System.currentTimeMillis(), AdUtils.hasUserConsent());
        }
    }

    private void applyUserSettings(SDKAdPreferences sdkAdPreferences, Context context) {
        // For an age-restricted user neither gender nor age is set.
        if (!AppodealSettings.ageRestricted) {
            final UserSettings userSettings = AdUtils.getUserSettings(context);
            if (userSettings != null) {
                final UserSettings.Gender gender = userSettings.getGender();
                if (gender != null) {
                    // Only MALE and FEMALE are mapped; any other gender value leaves the
                    // preference unset.
                    switch (gender) {
                        case MALE:
                            sdkAdPreferences
                                    .setGender(SDKAdPreferences.Gender.MALE);
                            break;
                        case FEMALE:
                            sdkAdPreferences
                                    .setGender(SDKAdPreferences.Gender.FEMALE);
                            break;
                    }
                }
                // Age is only forwarded when present and above 0, so a stored age of 0 is ignored.
                if (userSettings.getAge() != null && userSettings.getAge() > 0) {
                    sdkAdPreferences.setAge(userSettings.getAge());
                }
            }
        }
    }

    public static class StartAppBuilder extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "startapp";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.startapp.android.publish.adsCommon.activities.FullScreenActivity").build(),
                    new ActivityInfo.Builder("com.startapp.android.publish.adsCommon.activities.OverlayActivity").build(),
                    new ActivityInfo.Builder("com.startapp.android.publish.ads.list3d.List3DActivity").build()
            };
        }

        @Override
        public String[] getClassNames() {
            return new String[]{
                    "com.startapp.android.publish.ads.banner.bannerstandard.BannerStandard",
                    "com.startapp.android.publish.adsCommon.Ad",
                    "com.startapp.android.publish.adsCommon.StartAppAd"
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                add(new Pair<String, Pair<String, String>>("com.startapp.android.publish.common.metaData.PeriodicMetaDataService", null));
                add(new Pair<String, Pair<String, String>>("com.startapp.android.publish.common.metaData.InfoEventService", null));
                // JobService exists from API level 21, so the periodic job service is only listed
                // on those devices.
                if (Build.VERSION.SDK_INT >= 21) {
                    add(new Pair<String, Pair<String, String>>("com.startapp.android.publish.common.metaData.PeriodicJobService", null));
                }
            }};
        }

        @Override
        public String[] getReceivers() {
            // The receiver listed here is the SDK's boot listener.
            return new String[]{
                    "com.startapp.android.publish.common.metaData.BootCompleteListener"
            };
        }

        public StartAppNetwork build() {
            return new StartAppNetwork(this);
        }

        /**
         * createNetwork delegates to build, so each call yields a new StartAppNetwork with a price
         * floor of 0.
         */
        @Override
        public AdNetwork createNetwork() {
            return build();
        }
    }

}
