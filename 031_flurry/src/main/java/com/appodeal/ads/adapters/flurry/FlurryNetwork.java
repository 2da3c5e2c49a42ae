/*
 * Connects the Flurry SDK to the mediation framework as one ad network. The nested builder
 * registers the network and creates FlurryNetwork. getInitializeParams and getAdUnitParams turn
 * server JSON into InitParams and RequestParams, and initialize starts a single Flurry session.
 * The create methods hand out banner, interstitial, video and rewarded adapters that load with
 * RequestParams. Consent, logging level, mediator origin and user targeting are applied while a
 * new session is built, while a later initialize only refreshes consent; the static helpers are
 * shared with the ad adapters, such as the banner listener's error routing.
 */
package com.appodeal.ads.adapters.flurry;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkInitializationListener;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdType;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InitializeParams;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.adapters.flurry.banner.FlurryBanner;
import com.appodeal.ads.adapters.flurry.interstitial.FlurryInterstitial;
import com.appodeal.ads.adapters.flurry.rewarded_video.FlurryRewarded;
import com.appodeal.ads.adapters.flurry.video.FlurryVideo;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdCallback;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.utils.Log;
import com.appodeal.ads.utils.app.AppState;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryConsent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdTargeting;
import com.flurry.sdk.ads.bm;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlurryNetwork extends AdNetwork<FlurryNetwork.RequestParams, FlurryNetwork.InitParams> {

    //log level used for Flurry
    private int loggingLevel;

    public FlurryNetwork(AdNetworkBuilder builder) {
        super(builder);
        loggingLevel = 0;
    }

    @Nullable
    @Override
    public UnifiedBanner<RequestParams> createBanner() {
        return new FlurryBanner();
    }

    @Nullable
    @Override
    public UnifiedInterstitial<RequestParams> createInterstitial() {
        return new FlurryInterstitial();
    }

    @Nullable
    @Override
    public UnifiedVideo<RequestParams> createVideo() {
        return new FlurryVideo();
    }

    @Nullable
    @Override
    public UnifiedRewarded<RequestParams> createRewarded() {
        return new FlurryRewarded();
    }

    public boolean canLoadInterstitialWhenDisplaying() {
        return false;
    }

    public boolean canLoadVideoWhenDisplaying() {
        return false;
    }

    public boolean canLoadRewardedWhenDisplaying() {
        return false;
    }

    /**
     * Together with the three canLoad methods returning false, any interstitial, video or rewarded
     * load is canceled while any of those three is on screen; for example, a rewarded load during
     * an interstitial returns Canceled. Banner loads, and fullscreen loads with nothing showing,
     * fall through to the base check.
     */
    @NonNull
    @Override
    public LoadingError verifyLoadAvailability(@NonNull AdType type) {
        if ((type == AdType.Interstitial || type == AdType.Video || type == AdType.Rewarded) &&
                (isInterstitialShowing() || isVideoShowing() || isRewardedShowing())) {
            return LoadingError.Canceled;
        }
        return super.verifyLoadAvailability(type);
    }

    @Override
    public void setLogging(boolean enabled) {
        if (enabled) loggingLevel = android.util.Log.VERBOSE;
        else loggingLevel = 0;
    }

    @NonNull
    @Override
    public String getVersion() {
        return FlurryAgent.getReleaseVersion();
    }

    /**
     * False: initialize runs before every load; it builds and starts the Flurry session only once.
     */
    @Override
    public boolean isInitialized() {
        return false;
    }

    /**
     * Null if "app_key" or "placement_key" is missing. "consent_strings" is optional, and the
     * mediator is the ad unit's, as AdUnit.getMediatorName() reads it.
     */
    @Nullable
    @Override
    public InitParams getInitializeParams(@Nullable JSONObject jsonObject) {
        // "placement_key" is only required to exist here; its value is read per ad unit in
        // getAdUnitParams.
        if (jsonObject == null || !jsonObject.has("app_key") || !jsonObject.has("placement_key")) {
            return null;
        }
        return new InitParams(jsonObject.optString("app_key"), jsonObject.optJSONObject("consent_strings"),
                jsonObject.optString("mediator", null));
    }

    /**
     * getString throws if "placement_key" is missing. Each load gets a new targeting object
     * carrying the current test-mode flag.
     */
    @NonNull
    @Override
    public RequestParams getAdUnitParams(@NonNull ContextProvider contextProvider,
                                         @NonNull AdUnit adUnit,
                                         @NonNull AdNetworkMediationParams mediationParams) throws JSONException {
        final FlurryAdTargeting adTargeting = new FlurryAdTargeting();
        adTargeting.setEnableTestAds(mediationParams.isTestMode());
        return new RequestParams(adUnit.getJsonData().getString("placement_key"), adTargeting);
    }

    @Override
    public void initialize(@NonNull ContextProvider contextProvider,
                           @NonNull final InitParams initParams,
                           @NonNull AdNetworkMediationParams mediationParams,
                           @NonNull final AdNetworkInitializationListener listener) {
        final Activity activity = contextProvider.getResumedActivity();
        // Initialization fails without touching Flurry on Android below Jelly Bean, or when the
        // resumed activity is itself an ad activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN || UnifiedAdUtils.isAdActivity(activity)) {
            listener.onInitializationFailed(LoadingError.InternalError);
            return;
        }
        final String apiKey = initParams.apiKey;
        final JSONObject consentJsonObject = initParams.consentStrings;
        // Only an initialize with no active session builds the agent, and in that branch the
        // listener hears about success from onSessionStarted rather than from this call.
        if (!FlurryAgent.isSessionActive()) {
            FlurryAgent.Builder flurryAgent = new FlurryAgent.Builder();
            flurryAgent.withListener(new FlurryAgentListener() {
                @Override
                public void onSessionStarted() {
                    // A listener that throws while finishing is reported to that same listener as
                    // an InternalError failure.
                    try {
                        listener.onInitializationFinished();
                    } catch (Exception e) {
                        listener.onInitializationFailed(LoadingError.InternalError);
                    }
                }
            });
            // Consent and logging are attached to the builder, so they must come before build()
            // below to reach the new session.
            updateConsent(flurryAgent, consentJsonObject, mediationParams.getRestrictedData());
            if (loggingLevel > 0) {
                flurryAgent.withLogEnabled(true);
                flurryAgent.withLogLevel(loggingLevel);
            }
            setMediatorName(initParams.mediatorName);
            setTargeting(mediationParams.getRestrictedData());
            // The session is built and started on the application context, not on the resumed
            // activity.
            flurryAgent.build(contextProvider.getApplicationContext(), apiKey);
            //Start Flurry Session
            FlurryAgent.onStartSession(contextProvider.getApplicationContext());

            //Forward the resume event to the SDK's internal display controller
            try {
                // Reflection reads the private field "d" of the object bm.a() returns, casts it to
                // activity lifecycle callbacks and passes it the activity that was already resumed
                // before the session existed. Any failure here, such as a missing field, a wrong
                // type or a null value, is only logged, and initialization still waits for
                // onSessionStarted.
                Class<?> flurryController = bm.a().getClass();
                Field displayController = flurryController.getDeclaredField("d");
                displayController.setAccessible(true);
                Application.ActivityLifecycleCallbacks lifecycleCallbacks =
                        (Application.ActivityLifecycleCallbacks) displayController.get(bm.a());
                lifecycleCallbacks.onActivityResumed(activity);
            }catch (Exception e){
                Log.log(e);
            }
        } else {
            // With a session already running, only consent is refreshed on the live agent and the
            // listener finishes at once; logging, origin and targeting are not reapplied.
            updateConsent(null, consentJsonObject, mediationParams.getRestrictedData());
            listener.onInitializationFinished();
        }
    }

    @VisibleForTesting
    public void updateConsent(@Nullable FlurryAgent.Builder flurryAgent,
                              @Nullable JSONObject consentJsonObject,
                              @NonNull RestrictedData restrictedData) {
        Map<String, String> consentStrings = jsonToMap(consentJsonObject);
        // Consent is set only when the user is in GDPR scope and at least one consent string was
        // converted, so the GDPR flag passed on is always true. With a builder, the consent goes
        // into the new session; with null, it updates the running agent.
        if (restrictedData.isUserInGdprScope() && !consentStrings.isEmpty()) {
            if (flurryAgent == null) {
                FlurryAgent.updateFlurryConsent(new FlurryConsent(restrictedData.isUserInGdprScope(), consentStrings));
            } else {
                flurryAgent.withConsent(new FlurryConsent(restrictedData.isUserInGdprScope(), consentStrings));
            }
        }
    }

    private void setMediatorName(@Nullable String mediatorName) {
        if (!TextUtils.isEmpty(mediatorName)) {
            assert mediatorName != null;
            FlurryAgent.addOrigin(mediatorName, Appodeal.getVersion());
        }
    }

    private void setTargeting(@NonNull RestrictedData restrictedData) {
        // Location reporting follows the restricted-data permission each time a session is built.
        FlurryAgent.setReportLocation(restrictedData.canSendLocation());
        UserSettings.Gender gender = restrictedData.getGender();
        if (gender != null) {
            // MALE maps to 1, FEMALE to 0 and any other value to -1. A null gender or a null age
            // leaves that Flurry value unset.
            switch (gender) {
                case MALE:
                    FlurryAgent.setGender((byte) 1);
                    break;
                case FEMALE:
                    FlurryAgent.setGender((byte) 0);
                    break;
                default:
                    FlurryAgent.setGender((byte) -1);
                    break;
            }
        }
        Integer age = restrictedData.getAge();
        if (age != null) {
            FlurryAgent.setAge(age);
        }
    }

    //Used to identify FlurryAdErrorType in SDK, checks 'Fetch' as NOT show
    public static void processFlurryAdErrorType(@NonNull UnifiedAdCallback unifiedAdCallback, @Nullable FlurryAdErrorType flurryAdErrorType, int errorCode) {
        // A non-null type is printed by name. FETCH becomes a NoFill load failure and RENDER a
        // show failure, while any other type is only printed, with no callback. A null type counts
        // as no fill; for example, (null, 3) prints code 3 and reports NoFill.
        if (flurryAdErrorType != null) {
            unifiedAdCallback.printError(flurryAdErrorType.name(), errorCode);
            switch (flurryAdErrorType) {
                case FETCH:
                    unifiedAdCallback.onAdLoadFailed(LoadingError.NoFill);
                    break;
                case RENDER:
                    unifiedAdCallback.onAdShowFailed();
                    break;
            }
        } else {
            unifiedAdCallback.printError(null, errorCode);
            unifiedAdCallback.onAdLoadFailed(LoadingError.NoFill);
        }
    }

    //Used to identify shouldExpire in SDK
    public static boolean shouldExpireOnAppStateChange(@Nullable WeakReference<Activity> activityReference,
                                                       @Nullable Activity currentActivity,
                                                       @NonNull AppState appState,
                                                       boolean isAdActivity) {
        // Ad activities never cause expiry. On ConfChanged the ad expires only if the current
        // activity declares orientation in its manifest configChanges. On Resumed it expires when
        // no activity was stored, the stored one was collected, it differs from the current one,
        // or on API 18+ it is destroyed; returning to the same live activity keeps the ad. Every
        // other state returns false.
        if (!isAdActivity) {
            switch (appState) {
                case ConfChanged:
                    return currentActivity != null && isActivityHandleConfigChanges(currentActivity);
                case Resumed:
                    return activityReference == null || activityReference.get() == null
                            || activityReference.get() != currentActivity || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                            activityReference.get().isDestroyed());
            }
        }
        return false;
    }

    private static boolean isActivityHandleConfigChanges(@NonNull Activity activity) {
        try {
            // Reads the activity's manifest configChanges mask and tests the orientation bit; an
            // activity the package manager cannot find counts as not handling it.
            int configChanges = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(),
                            PackageManager.MATCH_DEFAULT_ONLY)
                    .configChanges;
            return ((configChanges & ActivityInfo.CONFIG_ORIENTATION) != 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @VisibleForTesting
    Map<String, String> jsonToMap(@Nullable JSONObject jsonObject) {
        // Never returns null: a null object gives an empty map, which makes updateConsent skip
        // consent. A key whose getString throws is dropped instead of failing the whole
        // conversion.
        Map<String, String> outMap = new HashMap<>();
        if (jsonObject != null) {
            // noinspection all
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String name = iterator.next();
                try {
                    outMap.put(name, jsonObject.getString(name));
                } catch (JSONException ignored) {
                }
            }
        }
        return outMap;
    }

    /**
     * The ad space name comes from the ad unit's "placement_key", and the targeting object is
     * created per load with the test-mode flag.
     */
    public static final class RequestParams implements AdUnitParams {
        public final String adSpaceName;
        public final FlurryAdTargeting adTargeting;

        @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
        public RequestParams(String adSpaceName, FlurryAdTargeting adTargeting) {
            this.adSpaceName = adSpaceName;
            this.adTargeting = adTargeting;
        }
    }

    /** What the Flurry session starts with. */
    public static final class InitParams implements InitializeParams {
        /**
         * Taken from "app_key"; the raw consent JSON is converted to a map only when consent is
         * applied.
         */
        final String apiKey;
        @Nullable
        final JSONObject consentStrings;
        @Nullable
        final String mediatorName;

        InitParams(String apiKey, @Nullable JSONObject consentStrings, @Nullable String mediatorName) {
            this.apiKey = apiKey;
            this.consentStrings = consentStrings;
            this.mediatorName = mediatorName;
        }
    }

    /**
     * Registers the adapter under the name "flurry" with the adapter version from BuildConfig,
     * reports itself as optional, and build() creates a FlurryNetwork.
     */
    public static class builder extends AdNetworkBuilder {
        public builder() {
            super("flurry", BuildConfig.VERSION_NAME);
        }

        @Override
        public String getName() {
            return "flurry";
        }

        @Override
        public String getAdapterVersion() {
            return BuildConfig.VERSION_NAME;
        }

        public String[] getRequiredPermissions() {
            return new String[]{
                    "android.permission.INTERNET",
            };
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            // Declares Flurry's fullscreen takeover activity as this network's ad activity.
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.flurry.android.FlurryFullscreenTakeoverActivity").build()
            };
        }

        public String[] getRequiredClasses() {
            return new String[]{
                    "com.flurry.android.ads.FlurryAdBanner",
                    "com.flurry.android.ads.FlurryAdNative",
                    "com.flurry.android.ads.FlurryAdInterstitial",
                    "com.flurry.android.FlurryAgent",
            };
        }

        public boolean isOptional() {
            return true;
        }

        @Override
        public FlurryNetwork build() {
            return new FlurryNetwork(this);
        }
    }

}
