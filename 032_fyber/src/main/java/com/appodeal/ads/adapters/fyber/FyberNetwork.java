/*
 * Adapts the Inneractive SDK to the mediation framework's AdNetwork contract. initialize checks
 * the OS level and the ad unit's app and spot IDs, starts the SDK and applies GDPR consent. It
 * then builds one ad spot and one targeted ad request and hands them to the listener wrapped in
 * FyberRequestParams. The create methods return the banner, interstitial, video and rewarded
 * objects that later receive those params to load. The nested builder reports the adapter name and
 * the classes, receivers and activities it needs, and constructs the network, while mapError turns
 * SDK error codes into LoadingError values for the ad listeners.
 */
package com.appodeal.ads.adapters.fyber;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.adapters.fyber.banner.FyberBanner;
import com.appodeal.ads.adapters.fyber.interstitial.FyberInterstitial;
import com.appodeal.ads.adapters.fyber.rewarded_video.FyberRewarded;
import com.appodeal.ads.adapters.fyber.video.FyberVideo;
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

public class FyberNetwork extends AdNetwork<FyberNetwork.FyberRequestParams> {
    public FyberNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Override
    public void setLogging(boolean debug) {
        if (debug) {
            InneractiveAdManager.setLogLevel(2);
        } else {
            InneractiveAdManager.setLogLevel(0);
        }
    }

    /**
     * Reports the version of the bundled SDK, not of this adapter; the adapter version comes from
     * the builder's getAdapterVersion.
     */
    @Override
    public String getVersion() {
        return InneractiveAdManager.getVersion();
    }

    /**
     * Each create call returns a fresh ad object, and none of the four returns null despite the
     * Nullable annotation.
     */
    @Nullable
    @Override
    public UnifiedBanner<FyberRequestParams> createBanner() {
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
     * When it returns normally, exactly one of onInitializationFailed or onInitializationFinished
     * has been called on the listener.
     */
    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams mediationParams, @NonNull NetworkInitializationListener<FyberRequestParams> initializationListener) throws Exception {
        // Devices below API 15 are rejected before any SDK call is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            initializationListener.onInitializationFailed(LoadingError.SdkVersionNotSupported);
            return;
        }

        // app_id is read with getString while spot_id uses optString; an empty value for either
        // ends in IncorrectAdunit without starting the SDK.
        String appId = adUnit.getJsonData().getString("app_id");
        String spotId = adUnit.getJsonData().optString("spot_id");

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(spotId)) {
            initializationListener.onInitializationFailed(LoadingError.IncorrectAdunit);
        } else {
            InneractiveAdManager.initialize(activity, appId);

            updateConsent(activity, mediationParams.getRestrictedData());

            final InneractiveAdSpot adSpot = InneractiveAdSpotManager.get().createSpot();
            // The mediation name and the Appodeal version are attached to the spot only when the
            // ad unit carries a non-empty mediator name.
            if (!TextUtils.isEmpty(adUnit.getMediatorName())) {
                adSpot.setMediationName(adUnit.getMediatorName());
                adSpot.setMediationVersion(Appodeal.getVersion());
            }

            final InneractiveAdRequest request = new InneractiveAdRequest(spotId);
            setTargeting(request, mediationParams.getRestrictedData());

            initializationListener.onInitializationFinished(new FyberRequestParams(adSpot, request));
        }
    }

    /**
     * Inside GDPR scope the user's consent flag is passed to the SDK; outside it, the IAGDPRBool
     * entry is removed from the IAConfigurationPreferences file, so any consent value stored there
     * earlier is dropped.
     */
    private void updateConsent(@NonNull Context context, @NonNull RestrictedData restrictedData) {
        if (restrictedData.isUserInGdprScope()) {
            InneractiveAdManager.setGdprConsent(restrictedData.isUserHasConsent());
        } else {
            final SharedPreferences prefs = context.getSharedPreferences("IAConfigurationPreferences", Context.MODE_PRIVATE);
            prefs.edit().remove("IAGDPRBool")
                    .apply();
        }
    }

    /**
     * Copies only the non-null age, zip and gender into a fresh user config, and attaches that
     * config to the request even when every field is null.
     */
    private void setTargeting(@NonNull InneractiveAdRequest request, @NonNull RestrictedData restrictedData) {
        final InneractiveUserConfig config = new InneractiveUserConfig();
        final Integer age = restrictedData.getAge();
        if (age != null) {
            config.setAge(age);
        }
        final String zip = restrictedData.getZip();
        if (zip != null) {
            config.setZipCode(zip);
        }
        final UserSettings.Gender gender = restrictedData.getGender();
        if (gender != null) {
            // Only MALE and FEMALE map to SDK genders; any other value leaves the gender unset.
            switch (gender) {
                case MALE:
                    config.setGender(InneractiveUserConfig.Gender.MALE);
                    break;
                case FEMALE:
                    config.setGender(InneractiveUserConfig.Gender.FEMALE);
                    break;
            }
        }
        request.setUserParams(config);
    }

    /**
     * Registration data the framework reads for this network; build creates a FyberNetwork from
     * this builder.
     */
    public static final class builder extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "fyber";
        }

        @Override
        public String getAdapterVersion() {
            // The adapter version is the generated BuildConfig VERSION_NAME, separate from the SDK
            // version returned by getVersion.
            return BuildConfig.VERSION_NAME;
        }

        /**
         * The required classes, receiver class names and activity rules below name the SDK
         * components the framework is given for this network.
         */
        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.fyber.inneractive.sdk.external.InneractiveAdManager",
            };
        }

        @Override
        public String[] getRequiredReceiverClassName() {
            return new String[]{
                    "com.fyber.inneractive.sdk.mraid.IAMraidKit",
                    "com.fyber.inneractive.sdk.video.IAVideoKit",
            };
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.fyber.inneractive.sdk.activities.InneractiveInternalBrowserActivity").build(),
                    new ActivityRule.Builder("com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity").build(),
                    new ActivityRule.Builder("com.fyber.inneractive.sdk.activities.InneractiveRichMediaVideoPlayerActivityCore").build(),
            };
        }

        @Override
        public AdNetwork build() {
            return new FyberNetwork(this);
        }
    }

    /**
     * Immutable pair of the ad spot and ad request built in initialize; the private constructor
     * means only FyberNetwork creates it, and ad objects read both through the getters.
     */
    public static final class FyberRequestParams {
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
     * Unknown app and disabled spot become IncorrectAdunit, load and connection timeouts become
     * TimeoutError, and connection errors become ConnectionError; any code not listed falls back
     * to NoFill.
     */
    public static LoadingError mapError(InneractiveErrorCode errorCode) {
        switch (errorCode) {
            case UNKNOWN_APP_ID:
            case SPOT_DISABLED:
                return LoadingError.IncorrectAdunit;

            case LOAD_TIMEOUT:
            case CONNECTION_TIMEOUT:
                return LoadingError.TimeoutError;

            case CONNECTION_ERROR:
                return LoadingError.ConnectionError;

            default:
                return LoadingError.NoFill;
        }
    }
}
