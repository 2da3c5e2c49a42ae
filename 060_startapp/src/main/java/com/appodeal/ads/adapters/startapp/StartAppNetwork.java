/*
 * Connects the StartApp SDK to the mediation framework as an ad network. The nested builder gives
 * the adapter name and lists the SDK activities, services, receiver and provider the host app must
 * declare, then builds the network. initialize checks location permission and target SDK, starts
 * the SDK with demographic preferences and GDPR consent, and passes the listener a RequestParams
 * holding the mediation params and price floor. Each ad-format object created here later calls
 * RequestParams.prepareAdPreferences to build per-request targeting from that same state.
 */
package com.appodeal.ads.adapters.startapp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.LocationData;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.adapters.startapp.banner.StartAppBanner;
import com.appodeal.ads.adapters.startapp.interstitial.StartAppInterstitial;
import com.appodeal.ads.adapters.startapp.mrec.StartAppMrec;
import com.appodeal.ads.adapters.startapp.native_ad.StartAppNative;
import com.appodeal.ads.adapters.startapp.rewarded_video.StartAppRewarded;
import com.appodeal.ads.adapters.startapp.video.StartAppVideo;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.utils.Log;
import com.startapp.sdk.adsbase.SDKAdPreferences;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.model.AdPreferences;

import java.util.ArrayList;
import java.util.List;

public class StartAppNetwork extends AdNetwork<StartAppNetwork.RequestParams> {

    public StartAppNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    /**
     * Describes the adapter to the framework before any network instance exists; build is the only
     * path here that creates a StartAppNetwork from it.
     */
    public static class builder extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "startapp";
        }

        @Override
        public String getAdapterVersion() {
            return "7";
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            // SDK activities that ads and the consent screen may launch, each registered with a
            // default rule.
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.startapp.sdk.adsbase.consent.ConsentActivity").build(),
                    new ActivityRule.Builder("com.startapp.sdk.ads.list3d.List3DActivity").build(),
                    new ActivityRule.Builder("com.startapp.sdk.adsbase.activities.OverlayActivity").build(),
                    new ActivityRule.Builder("com.startapp.sdk.adsbase.activities.FullScreenActivity").build(),
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.startapp.sdk.ads.banner.bannerstandard.BannerStandard",
                    "com.startapp.sdk.adsbase.Ad",
                    "com.startapp.sdk.adsbase.StartAppAd"
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getRequiredServiceWithData() {
            // Anonymous ArrayList subclass filled in its instance initializer; every entry carries
            // null data.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                add(new Pair<>("com.startapp.sdk.adsbase.InfoEventService", null));
                // The periodic job service is listed only on API 21 and above, so it is never
                // required on older devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    add(new Pair<>("com.startapp.sdk.adsbase.PeriodicJobService", null));
                }
            }};
        }

        @Override
        public String[] getRequiredReceiverClassName() {
            return new String[]{
                    "com.startapp.sdk.adsbase.remoteconfig.BootCompleteListener"
            };
        }

        @Override
        public String[] getRequiredProvidersClassName() {
            return new String[]{
                    "com.startapp.sdk.adsbase.StartAppInitProvider"
            };
        }

        @Override
        public StartAppNetwork build() {
            return new StartAppNetwork(this);
        }
    }


    @Nullable
    @Override
    public UnifiedBanner<RequestParams> createBanner() {
        return new StartAppBanner();
    }

    @Nullable
    @Override
    public UnifiedMrec<RequestParams> createMrec() {
        return new StartAppMrec();
    }

    @Nullable
    @Override
    public UnifiedInterstitial<RequestParams> createInterstitial() {
        return new StartAppInterstitial();
    }

    @Nullable
    @Override
    public UnifiedVideo<RequestParams> createVideo() {
        return new StartAppVideo();
    }

    @Nullable
    @Override
    public UnifiedRewarded<RequestParams> createRewarded() {
        return new StartAppRewarded();
    }

    @Nullable
    @Override
    public UnifiedNative<RequestParams> createNativeAd() {
        return new StartAppNative();
    }

    @Override
    public String getVersion() {
        // Reports the linked SDK's version, not the adapter version "7" returned by the builder.
        return StartAppSDK.getVersion();
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams mediationParams, @NonNull NetworkInitializationListener<RequestParams> listener) throws Exception {
        // All three conditions must hold: runtime permissions exist (API 23+), fine location is
        // not granted, and the app targets API 29 or higher. A target of 0 from a failed lookup
        // keeps this false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
            && getTargetSdkVersion(activity) >= 29) {
            Log.log("StartApp", "You need to request ACCESS_FINE_LOCATION permission for the StartApp Adapter for SDK version >= 29");
            // On API 23 to 28 the case is only logged and initialization continues; from API 29
            // the listener gets a failure and the SDK is never started.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //  The StartApp SDK implementation for Android Q is not supported
                listener.onInitializationFailed(LoadingError.SdkVersionNotSupported);
                return;
            }
        }
        // The app id is read with getString, so it must be present; dev id and price floor are
        // optional, and a floor of 0 later means no minimum CPM is set.
        String networkAppId = adUnit.getJsonData().getString("app_id");
        String networkDevId = adUnit.getJsonData().optString("dev_id", null);
        double pf = adUnit.getJsonData().optDouble("pf", 0);
        RestrictedData restrictedData = mediationParams.getRestrictedData();
        StartAppSDK.setTestAdsEnabled(mediationParams.isTestMode());
        // Test mode is set before init so the SDK starts in the requested mode.
        StartAppSDK.init(activity, networkDevId, networkAppId, createSdkAdPreferences(restrictedData), false);

        // Consent is sent after init, and the SDK splash is turned off before the listener is told
        // of success.
        updateConsent(activity, restrictedData);
        StartAppAd.disableSplash();
        StartAppSDK.setTestAdsEnabled(mediationParams.isTestMode());

        // Only now does the framework receive RequestParams, which every later ad request depends
        // on.
        listener.onInitializationFinished(new RequestParams(mediationParams, pf));
    }

    /**
     * Reads targetSdkVersion from the app's own package info; returns 0, after logging, when the
     * lookup throws.
     */
    private static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            targetSdkVersion = applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            Log.log(e);
        }
        return targetSdkVersion;
    }

    @VisibleForTesting
    @NonNull
    SDKAdPreferences createSdkAdPreferences(RestrictedData restrictedData) {
        SDKAdPreferences preferences = new SDKAdPreferences();
        Integer age = restrictedData.getAge();
        if (age != null && age > 0) {
            preferences.setAge(age);
        }
        UserSettings.Gender gender = restrictedData.getGender();
        if (gender != null) {
            preferences.setGender(gender == UserSettings.Gender.MALE
                    ? SDKAdPreferences.Gender.MALE
                    : SDKAdPreferences.Gender.FEMALE);
        }
        return preferences;
    }

    @VisibleForTesting
    public void updateConsent(Context context, RestrictedData restrictedData) {
        // Outside GDPR scope nothing is sent, leaving the SDK's own consent state untouched.
        // Inside it, the user's consent flag is sent with the current time as its timestamp.
        if (restrictedData.isUserInGdprScope()) {
            StartAppSDK.setUserConsent(context,
                    "pas",
                    System.currentTimeMillis(),
                    restrictedData.isUserHasConsent());
        }
    }

    /**
     * Immutable per-network state, created once by initialize and shared by all ad requests.
     */
    public static final class RequestParams {
        private final AdNetworkMediationParams mediationParams;
        private final double priceFloor;

        RequestParams(AdNetworkMediationParams mediationParams, double priceFloor) {
            this.mediationParams = mediationParams;
            this.priceFloor = priceFloor;
        }

        public AdPreferences prepareAdPreferences(@NonNull Context context) {
            // Starts from fresh preferences; the two-argument form lets callers pass an object
            // that is already partly filled.
            return prepareAdPreferences(context, new AdPreferences());
        }

        public AdPreferences prepareAdPreferences(@NonNull Context context, @NonNull AdPreferences adPreferences) {
            // Fills the given object in place and returns it. The price floor applies only when
            // positive: a pf of 0.5 sets a minimum CPM of 0.5, while 0 sets none.
            adPreferences.setTestMode(mediationParams.isTestMode());
            if (priceFloor > 0) {
                adPreferences.setMinCpm(priceFloor);
            }

            // Same age and gender rules as createSdkAdPreferences, applied again for each request.
            RestrictedData restrictedData = mediationParams.getRestrictedData();
            Integer age = restrictedData.getAge();
            if (age != null && age > 0) {
                adPreferences.setAge(age);
            }
            UserSettings.Gender gender = restrictedData.getGender();
            if (gender != null) {
                adPreferences.setGender(gender == UserSettings.Gender.MALE
                        ? SDKAdPreferences.Gender.MALE
                        : SDKAdPreferences.Gender.FEMALE);
            }

            // Each coordinate is set only when available, so a known latitude with no longitude
            // sets the latitude alone.
            LocationData locationData = restrictedData.getLocation(context);
            Float lat = locationData.obtainLatitude();
            if (lat != null) {
                adPreferences.setLatitude((float) lat);
            }
            Float lon = locationData.obtainLongitude();
            if (lon != null) {
                adPreferences.setLongitude((float) lon);
            }

            return adPreferences;
        }

    }
}
