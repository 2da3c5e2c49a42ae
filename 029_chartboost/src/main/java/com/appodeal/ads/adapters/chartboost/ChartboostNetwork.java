/*
 * Plugs the Chartboost SDK into Appodeal mediation: it starts the SDK once per process, applies
 * consent, hands out interstitial, video and rewarded ad objects, and maps SDK errors to Appodeal
 * loading errors. initialize must run before any ad loads. On the first call it reads the app id
 * and signature from the ad unit's JSON and starts the SDK with auto-caching and the SDK's own
 * activity tracking turned off. It also installs the shared ChartboostListener as delegate. After
 * that, a static app-state listener forwards activity lifecycle changes to the SDK, and new
 * fullscreen loads are refused while any fullscreen Chartboost ad is on screen.
 */
package com.appodeal.ads.adapters.chartboost;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdType;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.chartboost.interstitial.ChartboostInterstitial;
import com.appodeal.ads.adapters.chartboost.rewarded_video.ChartboostRewarded;
import com.appodeal.ads.adapters.chartboost.video.ChartboostVideo;
import com.appodeal.ads.unified.UnifiedAppStateChangeListener;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.utils.app.AppState;
import com.chartboost.sdk.CBImpressionActivity;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public class ChartboostNetwork extends AdNetwork<ChartboostNetwork.RequestParams> {
    /**
     * Static, so it is shared by every ChartboostNetwork instance and the SDK is started only once
     * per process.
     */
    private static boolean initialized = false;

    /**
     * Forwards host activity lifecycle events to the SDK. This is needed because initialize tells
     * the SDK not to register its own activity callbacks.
     */
    private static final UnifiedAppStateChangeListener appStateChangeListener = new UnifiedAppStateChangeListener() {

        @Override
        public void onAppStateChanged(@Nullable Activity activity, @NonNull AppState newState, boolean isAdActivity) {
            // Ad activities, a null activity and Chartboost's own impression activity are skipped,
            // so only the host app's screens reach the SDK.
            if (isAdActivity || activity == null || activity.getClass().equals(CBImpressionActivity.class)) {
                return;
            }
            switch (newState) {
                case Created:
                    Chartboost.onCreate(activity);
                    break;
                case Started:
                    Chartboost.onStart(activity);
                    break;
                case Resumed:
                    Chartboost.onResume(activity);
                    break;
                case Paused:
                    Chartboost.onPause(activity);
                    break;
                case Stopped:
                    Chartboost.onStop(activity);
                    break;
                case Destroyed:
                    Chartboost.onDestroy(activity);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by setLogging, but handed to the SDK only inside initialize on the first start.
     */
    private CBLogging.Level loggingLevel = CBLogging.Level.NONE;

    public ChartboostNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    protected UnifiedAppStateChangeListener getAppStateChangeListener() {
        return appStateChangeListener;
    }

    @Nullable
    @Override
    public UnifiedInterstitial<RequestParams> createInterstitial() {
        return new ChartboostInterstitial();
    }

    @Nullable
    @Override
    public UnifiedVideo<RequestParams> createVideo() {
        return new ChartboostVideo();
    }

    @Nullable
    @Override
    public UnifiedRewarded<RequestParams> createRewarded() {
        return new ChartboostRewarded();
    }

    @Override
    public String getVersion() {
        return Chartboost.getSDKVersion();
    }

    @Override
    public void setLogging(boolean logging) {
        if (logging) {
            loggingLevel = CBLogging.Level.ALL;
        } else {
            loggingLevel = CBLogging.Level.NONE;
        }
    }

    /**
     * All three methods return false, telling the mediation layer that loading this type while an
     * ad of that type is displaying is not supported.
     */
    @Override
    public boolean canLoadVideoWhenDisplaying() {
        return false;
    }

    @Override
    public boolean canLoadRewardedWhenDisplaying() {
        return false;
    }

    @Override
    public boolean canLoadInterstitialWhenDisplaying() {
        return false;
    }

    @Override
    public LoadingError verifyLoadAvailability(@NonNull AdType adType) {
        // For the three fullscreen types, a load is canceled while any of them is showing. For
        // example, a Video load requested while an interstitial is showing returns Canceled. Any
        // other type, or no fullscreen ad showing, falls back to the base check.
        if ((adType != AdType.Interstitial && adType != AdType.Video && adType != AdType.Rewarded)
                || (!isInterstitialShowing() && !isVideoShowing() && !isRewardedShowing())) {
            return super.verifyLoadAvailability(adType);
        } else {
            return LoadingError.Canceled;
        }
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdUnit adUnit, @NonNull final AdNetworkMediationParams mediationParams, @NonNull NetworkInitializationListener<RequestParams> listener) throws Exception {
        // Consent is pushed on every call, even when the SDK has already started, so a changed
        // consent state still reaches the SDK.
        updateConsent(activity, mediationParams.getRestrictedData());
        if (!isInitialized()) {
            // Set after the keys are read. If a lookup throws, the flag stays false and a later
            // call retries the start.
            String chartboostKey = adUnit.getJsonData().getString("chartboost_id");
            String chartboostSignature = adUnit.getJsonData().getString("chartboost_signature");
            initialized = true;
            Chartboost.startWithAppId(activity, chartboostKey, chartboostSignature);
            Chartboost.setLoggingLevel(loggingLevel);
            // With auto-caching off, ads are cached only on explicit request. Lifecycle tracking
            // is left to the app-state listener.
            Chartboost.setAutoCacheAds(false);
            Chartboost.setActivityCallbacks(false);
            // The starting activity is already created and started, so its onCreate and onStart
            // are forwarded by hand here.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            // Tells the SDK it runs inside Unity only when the framework name matches "unity"
            // ignoring case and a plugin version is set.
            if (!TextUtils.isEmpty(Appodeal.frameworkName) && "unity".equalsIgnoreCase(Appodeal.frameworkName) &&
                    !TextUtils.isEmpty(Appodeal.pluginVersion)) {
                Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkUnity, Appodeal.pluginVersion);
            }
            // Every delegate event from here on goes through the single shared listener instance.
            Chartboost.setDelegate(ChartboostListener.getInstance());
        }
        // Reached on both the first and later calls, and the params object carries no data.
        listener.onInitializationFinished(new RequestParams());
    }

    /**
     * Describes the network to Appodeal: its name, the adapter version, the SDK class that must be
     * present, and the impression activity that shows the ads.
     */
    public static class builder extends AdNetworkBuilder {

        public builder() {
        }

        @Override
        public ChartboostNetwork build() {
            return new ChartboostNetwork(this);
        }

        @Override
        public String getName() {
            return "chartboost";
        }

        @Override
        public String getAdapterVersion() {
            return BuildConfig.VERSION_NAME;
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.chartboost.sdk.Chartboost"};
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.chartboost.sdk.CBImpressionActivity")
                            .build()
            };
        }
    }

    /**
     * Empty marker type passed from initialization to each ad object.
     */
    public static final class RequestParams {
    }

    /**
     * Maps SDK impression errors to Appodeal loading errors. Null input and any constant not
     * listed return null. For example, NO_AD_FOUND gives NoFill and WRONG_ORIENTATION gives
     * Canceled.
     */
    static @Nullable
    LoadingError mapError(@Nullable CBError.CBImpressionError chartboostError) {
        if (chartboostError == null) {
            return null;
        }
        switch (chartboostError) {
            case INTERNAL:
            case NO_HOST_ACTIVITY:
            case VIDEO_UNAVAILABLE:
            case SESSION_NOT_STARTED:
            case ERROR_CREATING_VIEW:
            case ERROR_DISPLAYING_VIEW:
            case IMPRESSION_ALREADY_VISIBLE:
                return LoadingError.InternalError;
            case ASSETS_DOWNLOAD_FAILURE:
                return LoadingError.ConnectionError;
            case INVALID_RESPONSE:
            case VIDEO_ID_MISSING:
                return LoadingError.IncorrectCreative;
            case NO_AD_FOUND:
                return LoadingError.NoFill;
            case ERROR_PLAYING_VIDEO:
                return LoadingError.ShowFailed;
            case WRONG_ORIENTATION:
            case TOO_MANY_CONNECTIONS:
            case FIRST_SESSION_INTERSTITIALS_DISABLED:
                return LoadingError.Canceled;
        }
        return null;
    }

    @VisibleForTesting
    public void updateConsent(Context context, RestrictedData restrictedData) {
        // Inside GDPR scope, the user's consent maps to YES_BEHAVIORAL or NO_BEHAVIORAL. Outside
        // it, the SDK is told UNKNOWN.
        if (restrictedData.isUserInGdprScope()) {
            Chartboost.setPIDataUseConsent(context, restrictedData.isUserHasConsent()
                    ? Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL
                    : Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL);
        } else {
            Chartboost.setPIDataUseConsent(context, Chartboost.CBPIDataUseConsent.UNKNOWN);
        }
    }

    @VisibleForTesting
    public boolean isInitialized() {
        return initialized;
    }
}
