/*
 * Connects the Fyber (Inneractive) SDK to Appodeal mediation. The builder names the adapter and
 * lists the SDK classes and activities it needs, and build() creates the network. initialize()
 * starts the SDK with the app id from getInitializeParams() and applies privacy consent. For each
 * load, getAdUnitParams() creates a spot and a targeted request, and the banner, interstitial,
 * video and rewarded objects receive the pair as FyberRequestParams. mapError() turns SDK error
 * codes into Appodeal loading errors.
 */
package com.appodeal.ads.adapters.fyber;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkInitializationListener;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InitializeParams;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.adapters.fyber.banner.FyberBanner;
import com.appodeal.ads.adapters.fyber.interstitial.FyberInterstitial;
import com.appodeal.ads.adapters.fyber.rewarded_video.FyberRewarded;
import com.appodeal.ads.adapters.fyber.video.FyberVideo;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;

import org.json.JSONObject;

public class FyberNetwork extends AdNetwork<FyberNetwork.FyberRequestParams, FyberNetwork.InitParams> {

    /**
     * Pairs a newly created spot with its request. The constructor is private, so only
     * getAdUnitParams() builds these.
     */
    public static final class FyberRequestParams implements AdUnitParams {
        private final InneractiveAdSpot adSpot;
        private final InneractiveAdRequest fyberRequest;

        private FyberRequestParams(InneractiveAdSpot adSpot, InneractiveAdRequest fyberRequest) {
            this.adSpot = adSpot;
            this.fyberRequest = fyberRequest;
        }

        public InneractiveAdSpot getAdSpot() {
            return adSpot;
        }

        public InneractiveAdRequest getFyberRequest() {
            return fyberRequest;
        }
    }

    /**
     * errorCode must not be null, because a switch on a null enum throws NullPointerException. For
     * example, LOAD_TIMEOUT gives TimeoutError, and any code not listed, such as an unexpected SDK
     * code, gives NoFill.
     */
    public static LoadingError mapError(InneractiveErrorCode errorCode) {
        switch (errorCode) {
            case CONNECTION_ERROR:
                return LoadingError.ConnectionError;
            case LOAD_TIMEOUT:
            case CONNECTION_TIMEOUT:
                return LoadingError.TimeoutError;
            case UNKNOWN_APP_ID:
            case SPOT_DISABLED:
                return LoadingError.IncorrectAdunit;
            default:
                return LoadingError.NoFill;
        }
    }

    /** The app id ("app_id") the SDK starts with. */
    public static final class InitParams implements InitializeParams {
        /**
         * Never empty, because getInitializeParams() builds InitParams only after
         * TextUtils.isEmpty rejects empty ids.
         */
        final String appId;

        InitParams(String appId) {
            this.appId = appId;
        }
    }

    /**
     * Describes the adapter to Appodeal: its name and version, the SDK classes it checks for, and
     * the SDK activities it declares. build() then creates the network.
     */
    public static final class builder extends AdNetworkBuilder {

        public builder() {
            // The same name and version are also returned by getName() and getAdapterVersion(), so
            // these must be changed together.
            super("fyber", BuildConfig.VERSION_NAME);
        }

        @Override
        public String getName() {
            return "fyber";
        }

        @Override
        public String getAdapterVersion() {
            return BuildConfig.VERSION_NAME;
        }

        /**
         * Names the SDK entry class that this adapter calls for setup, logging and consent.
         */
        public String[] getRequiredClasses() {
            return new String[]{
                "com.fyber.inneractive.sdk.external.InneractiveAdManager",
            };
        }

        /**
         * Lists two SDK kit class names by their full names; they must match the SDK's package
         * layout exactly.
         */
        public String[] getRequiredReceiverClassName() {
            return new String[]{
                "com.fyber.inneractive.sdk.mraid.IAMraidKit",
                "com.fyber.inneractive.sdk.video.IAVideoKit"
            };
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            // Lists three SDK activities, each built with default ActivityRule settings.
            return new ActivityRule[]{
                    new ActivityRule.Builder(
                            "com.fyber.inneractive.sdk.activities.InneractiveInternalBrowserActivity")
                            .build(),
                    new ActivityRule.Builder(
                            "com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity")
                            .build(),
                    new ActivityRule.Builder(
                            "com.fyber.inneractive.sdk.activities.InneractiveRichMediaVideoPlayerActivityCore")
                            .build(),
            };
        }

        @Override
        public AdNetwork build() {
            return new FyberNetwork(this);
        }
    }

    public FyberNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Override
    public void setLogging(boolean enable) {
        // The flag is mapped onto the SDK's log levels: true sets level 2 and false sets level 0.
        if (enable) {
            InneractiveAdManager.setLogLevel(2);
        } else {
            InneractiveAdManager.setLogLevel(0);
        }
    }

    @Override
    public String getVersion() {
        // Reports the SDK version. The adapter's own version comes from BuildConfig instead.
        return InneractiveAdManager.getVersion();
    }

    @Nullable
    @Override
    public UnifiedBanner<FyberRequestParams> createBanner() {
        // Each call returns a new object; the same happens for the other three ad types below.
        return new FyberBanner();
    }

    @Nullable
    @Override
    public UnifiedInterstitial<FyberRequestParams> createInterstitial() {
        return new FyberInterstitial();
    }

    @Nullable
    @Override
    public UnifiedVideo<FyberRequestParams> createVideo() {
        return new FyberVideo();
    }

    @Nullable
    @Override
    public UnifiedRewarded<FyberRequestParams> createRewarded() {
        return new FyberRewarded();
    }

    /**
     * False: initialize runs before every load, and each load gets a spot of its own.
     */
    @Override
    public boolean isInitialized() {
        return false;
    }

    /**
     * Null if "app_id" or "spot_id" is missing or empty: the ad unit is incorrect, and the Fyber SDK
     * is not touched.
     */
    @Nullable
    @Override
    public InitParams getInitializeParams(@Nullable JSONObject jsonObject) {
        // A null object gives null ids, and optString gives an empty string for a missing key.
        // TextUtils.isEmpty treats both cases as absent. spot_id is only checked here;
        // getAdUnitParams() reads it again from the ad unit.
        String appId = jsonObject == null ? null : jsonObject.optString("app_id");
        String spotId = jsonObject == null ? null : jsonObject.optString("spot_id");
        return TextUtils.isEmpty(appId) || TextUtils.isEmpty(spotId) ? null : new InitParams(appId);
    }

    @Override
    public void initialize(@NonNull ContextProvider contextProvider, @NonNull InitParams initParams, @NonNull AdNetworkMediationParams mediationParams, @NonNull AdNetworkInitializationListener listener) {
        // On devices below API 15, the failure is reported and the method returns before the SDK
        // is touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            listener.onInitializationFailed(LoadingError.SdkVersionNotSupported);
            return;
        }

        // The application context is used, not an activity, so the SDK keeps no reference to a
        // screen.
        InneractiveAdManager.initialize(contextProvider.getApplicationContext(), initParams.appId);

        // Consent is applied after the SDK starts and again on every initialize call. Success is
        // reported right away, without waiting for any SDK callback.
        updateConsent(mediationParams.getRestrictedData());
        listener.onInitializationFinished();
    }

    /**
     * A new spot, with the request of the ad unit's "spot_id".
     */
    @NonNull
    @Override
    public FyberRequestParams getAdUnitParams(@NonNull ContextProvider contextProvider, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams mediationParams) {
        // A missing key gives an empty string here. Nothing in this method rejects it; only
        // getInitializeParams() checks it.
        String spotId = adUnit.getJsonData().optString("spot_id");
        RestrictedData restrictedData = mediationParams.getRestrictedData();
        InneractiveAdSpot adSpot = InneractiveAdSpotManager.get().createSpot();
        // The mediator name and the Appodeal version are set only when the ad unit has a non-empty
        // mediator name; otherwise the spot carries no mediation info.
        if (!TextUtils.isEmpty(adUnit.getMediatorName())) {
            adSpot.setMediationName(adUnit.getMediatorName());
            adSpot.setMediationVersion(Appodeal.getVersion());
        }
        InneractiveAdRequest request = new InneractiveAdRequest(spotId);

        // This method returns the spot and the request as a pair and does not attach the request
        // to the spot.
        setTargeting(request, restrictedData);
        return new FyberRequestParams(adSpot, request);
    }

    /**
     * Inside GDPR scope, the consent flag is always set, but the IAB string is set only when it is
     * non-empty, so an earlier string stays. Outside the scope, all GDPR data is cleared. CCPA
     * works the same way: an empty US privacy string leaves the previous value, and being out of
     * scope clears it.
     */
    private void updateConsent(@NonNull RestrictedData restrictedData) {
        if (restrictedData.isUserInGdprScope()) {
            InneractiveAdManager.setGdprConsent(restrictedData.isUserHasConsent());
            if (!TextUtils.isEmpty(restrictedData.getIabConsentString())) {
                InneractiveAdManager.setGdprConsentString(restrictedData.getIabConsentString());
            }
        } else {
            InneractiveAdManager.clearGdprConsentData();
        }

        if (restrictedData.isUserCcpaProtected()) {
            if (!TextUtils.isEmpty(restrictedData.getUSPrivacyString())) {
                InneractiveAdManager.setUSPrivacyConsent(restrictedData.getUSPrivacyString());
            }
        } else {
            InneractiveAdManager.clearUSPrivacyConsent();
        }
    }

    /**
     * Each request gets a new config. Only age, zip and gender values that are non-null are
     * copied.
     */
    private void setTargeting(@NonNull InneractiveAdRequest request,
                              @NonNull RestrictedData restrictedData) {
        InneractiveUserConfig config = new InneractiveUserConfig();
        Integer age = restrictedData.getAge();
        if (age != null) {
            config.setAge(age);
        }
        String zip = restrictedData.getZip();
        if (zip != null) {
            config.setZipCode(zip);
        }
        UserSettings.Gender gender = restrictedData.getGender();
        if (gender != null) {
            // Only MALE and FEMALE are passed on. Any other gender leaves the config's gender
            // unset.
            switch (gender) {
                case MALE:
                    config.setGender(InneractiveUserConfig.Gender.MALE);
                    break;
                case FEMALE:
                    config.setGender(InneractiveUserConfig.Gender.FEMALE);
                    break;
                default:
                    break;
            }
        }
        // The config is attached even when no field was set, so every request carries user params.
        request.setUserParams(config);
    }
}
