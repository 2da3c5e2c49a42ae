/*
 * Connects the StartApp SDK to Appodeal mediation. The nested builder names the network and
 * creates it, and the network returns one StartApp ad object for each ad format. It turns the
 * server JSON into InitParams for SDK start-up and into one RequestParams per ad unit. initialize
 * starts the SDK with age and gender targeting and GDPR consent, then reports completion. Each
 * RequestParams later fills the StartApp AdPreferences for a single ad request.
 */
package com.appodeal.ads.adapters.startapp;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkInitializationListener;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.InitializeParams;
import com.appodeal.ads.LocationData;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.adapters.startapp.banner.StartAppBanner;
import com.appodeal.ads.adapters.startapp.interstitial.StartAppInterstitial;
import com.appodeal.ads.adapters.startapp.mrec.StartAppMrec;
import com.appodeal.ads.adapters.startapp.rewarded_video.StartAppRewarded;
import com.appodeal.ads.adapters.startapp.video.StartAppVideo;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.startapp.sdk.adsbase.SDKAdPreferences;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.model.AdPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Each create method returns a new object on every call, so no ad object is shared between loads.
 */
public class StartAppNetwork extends AdNetwork<StartAppNetwork.RequestParams, StartAppNetwork.InitParams> {

    public StartAppNetwork(AdNetworkBuilder builder) {
        super(builder);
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

    @Override
    public String getVersion() {
        // Reads the version of the StartApp SDK linked at runtime, so it can differ from
        // getRecommendedVersion, which is a constant built into the adapter.
        return StartAppSDK.getVersion();
    }

    @Nullable
    @Override
    public String getRecommendedVersion() {
        return BuildConfig.RECOMMENDED_VERSION;
    }

    /**
     * False: initialize runs before every load, as init and the consent below expect.
     */
    @Override
    public boolean isInitialized() {
        return false;
    }

    /**
     * Null when "app_id" is missing. "dev_id" may be absent and is then passed to init as null.
     */
    @Nullable
    @Override
    public InitParams getInitializeParams(@Nullable JSONObject jsonObject) {
        if (jsonObject == null || !jsonObject.has("app_id")) {
            return null;
        }
        return new InitParams(jsonObject.optString("app_id"), jsonObject.optString("dev_id", null));
    }

    /**
     * A missing "pf" gives 0, which means no price floor.
     */
    @NonNull
    @Override
    public RequestParams getAdUnitParams(@NonNull ContextProvider contextProvider,
                                         @NonNull AdUnit adUnit,
                                         @NonNull AdNetworkMediationParams mediationParams) {
        // Example: ad unit JSON {"pf": 1.25} gives a floor of 1.25, which prepareAdPreferences
        // later sends as the minimum CPM.
        return new RequestParams(mediationParams, adUnit.getJsonData().optDouble("pf", 0));
    }

    @Override
    public void initialize(@NonNull ContextProvider contextProvider,
                           @NonNull InitParams initParams,
                           @NonNull AdNetworkMediationParams mediationParams,
                           @NonNull final AdNetworkInitializationListener listener) {
        // The same restricted data feeds both the init-time targeting preferences and the consent
        // call below.
        RestrictedData restrictedData = mediationParams.getRestrictedData();

//      Initialize StartApp
        StartAppSDK.setTestAdsEnabled(mediationParams.isTestMode());
        // devId may be null here when the config had no "dev_id". Both ids come from
        // getInitializeParams.
        StartAppSDK.init(contextProvider.getApplicationContext(), initParams.devId, initParams.appId, createSdkAdPreferences(restrictedData), false);
        // Consent is applied right after init, on the application context, before completion is
        // reported.
        updateConsent(contextProvider.getApplicationContext(), restrictedData);
        // Turns off the SDK's own splash ad, so it shows only the ads requested through these
        // adapters.
        StartAppAd.disableSplash();
        // Test mode is set both before and after init. The first call means the SDK already has
        // the flag when init runs.
        StartAppSDK.setTestAdsEnabled(mediationParams.isTestMode());
        // Completion is reported synchronously once these calls return. No SDK callback is
        // awaited.
        listener.onInitializationFinished();
    }

    @NonNull
    @VisibleForTesting
    SDKAdPreferences createSdkAdPreferences(RestrictedData restrictedData) {
        // Builds the targeting that is passed to SDK init. An age of zero, a negative age or a
        // null age is left unset.
        SDKAdPreferences sdkAdPreferences = new SDKAdPreferences();
        Integer age = restrictedData.getAge();
        if (age != null && age > 0) {
            sdkAdPreferences.setAge(age);
        }
        UserSettings.Gender gender = restrictedData.getGender();
        if (gender != null) {
            // Any gender other than MALE is sent as FEMALE. A null gender is left unset.
            sdkAdPreferences.setGender(gender == UserSettings.Gender.MALE ?
                    SDKAdPreferences.Gender.MALE : SDKAdPreferences.Gender.FEMALE);
        }
        return sdkAdPreferences;
    }

    @VisibleForTesting
    public void updateConsent(Context context, RestrictedData restrictedData) {
        // Outside GDPR scope nothing is sent, so the SDK keeps whatever consent state it already
        // had.
        if (restrictedData.isUserInGdprScope()) {
            // Records the user's consent choice with the current time as its timestamp.
            StartAppSDK.setUserConsent(context,
                    "pas",
                    System.currentTimeMillis(),
                    restrictedData.isUserHasConsent()
            );
        }
    }

    /**
     * Per-ad-unit request settings. The mediation params supply test mode and restricted data, and
     * priceFloor holds the ad unit's "pf" value.
     */
    public final static class RequestParams implements AdUnitParams {

        private final AdNetworkMediationParams mediationParams;
        private final double priceFloor;

        RequestParams(AdNetworkMediationParams mediationParams, double priceFloor) {
            this.mediationParams = mediationParams;
            this.priceFloor = priceFloor;
        }

        public AdPreferences prepareAdPreferences(@NonNull Context context) {
            // Convenience form that fills a fresh AdPreferences.
            return prepareAdPreferences(context, new AdPreferences());
        }

        /**
         * Generic, so a caller passing an AdPreferences subclass gets the same type back. It
         * applies the same age and gender rules as createSdkAdPreferences, but for each request,
         * and adds the floor and location.
         */
        public <T extends AdPreferences> T prepareAdPreferences(@NonNull Context context, @NonNull T adPreferences) {
            adPreferences.setTestMode(mediationParams.isTestMode());
            // Only a positive floor sets a minimum CPM. With 0, the default for a missing "pf", no
            // floor is set.
            if (priceFloor > 0) {
                adPreferences.setMinCpm(priceFloor);
            }
            RestrictedData restrictedData = mediationParams.getRestrictedData();
            Integer age = restrictedData.getAge();
            if (age != null && age > 0)
                adPreferences.setAge(age);
            UserSettings.Gender gender = restrictedData.getGender();
            if (gender != null) {
                adPreferences.setGender(gender == UserSettings.Gender.MALE ?
                        SDKAdPreferences.Gender.MALE : SDKAdPreferences.Gender.FEMALE);
            }
            // Location is read from the context on every request. Latitude and longitude are set
            // independently, so either one may be missing.
            LocationData locationData = restrictedData.getLocation(context);
            Float latitude = locationData.obtainLatitude();
            if (latitude != null) {
                adPreferences.setLatitude(latitude);
            }
            Float longitude = locationData.obtainLongitude();
            if (longitude != null) {
                adPreferences.setLongitude(longitude);
            }
            return adPreferences;
        }
    }

    /** The ids ("app_id", "dev_id") the SDK starts with. */
    public static final class InitParams implements InitializeParams {
        final String appId;
        @Nullable
        final String devId;

        InitParams(String appId, @Nullable String devId) {
            this.appId = appId;
            this.devId = devId;
        }
    }

    /**
     * Identifies the adapter as "startapp" with this adapter's version name. build() creates the
     * network from this builder.
     */
    public static class builder extends AdNetworkBuilder {
        public builder() {
            super("startapp", BuildConfig.VERSION_NAME);
        }

        @Override
        public String getName() {
            return "startapp";
        }

        @Override
        public String getAdapterVersion() {
            return BuildConfig.VERSION_NAME;
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            // Registers the SDK's consent, list and overlay activities as ad activities.
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.startapp.sdk.adsbase.consent.ConsentActivity")
                            .build(),
                    new ActivityRule.Builder("com.startapp.sdk.ads.list3d.List3DActivity")
                            .build(),
                    new ActivityRule.Builder("com.startapp.sdk.ads.interstitials.OverlayActivity")
                            .build()
            };
        }

        public String[] getRequiredClasses() {
            // Class names of the StartApp SDK that must be present for this adapter.
            return new String[]{
                    "com.startapp.sdk.ads.banner.bannerstandard.BannerStandard",
                    "com.startapp.sdk.adsbase.Ad",
                    "com.startapp.sdk.adsbase.StartAppAd",
            };
        }

        public List<Pair<String, Pair<String, String>>> getRequiredServiceWithData() {
            // An anonymous ArrayList subclass filled in its initializer. Each pair holds a service
            // class name and null as its data.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                add(new Pair<>("com.startapp.sdk.cachedservice.BackgroundService", null));
                // SchedulerService is listed only on API 21 (Lollipop) and above.
                // BackgroundService is listed on every API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    add(new Pair<>("com.startapp.sdk.jobs.SchedulerService", null));
                }
            }};
        }

        public String[] getRequiredReceiverClassName() {
            // Receiver class from the StartApp SDK that must be declared for this adapter.
            return new String[]{
                    "com.startapp.sdk.adsbase.remoteconfig.BootCompleteListener",
            };
        }

        public String[] getRequiredProvidersClassName() {
            // Content provider class from the StartApp SDK that must be declared for this adapter.
            return new String[]{
                    "com.startapp.sdk.adsbase.StartAppInitProvider",
            };
        }

        @Override
        public StartAppNetwork build() {
            return new StartAppNetwork(this);
        }
    }
}
