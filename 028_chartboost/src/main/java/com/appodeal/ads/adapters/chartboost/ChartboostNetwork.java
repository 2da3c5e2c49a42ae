/*
 * Appodeal adapter that wires the Chartboost SDK into mediation. The nested builder names the
 * network, lists its required class, ad activity and permissions, and builds the network; the
 * network then creates interstitial, video and rewarded adapters. Start parameters come from the
 * ad unit JSON. initialize pushes consent on every call, starts the SDK only once per process, and
 * then installs the shared ChartboostListener as the delegate. Fullscreen loads are refused while
 * any fullscreen ad is showing, and mapError turns SDK impression errors into loading errors for
 * the listener.
 */
package com.appodeal.ads.adapters.chartboost;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkInitializationListener;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdType;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.InitializeParams;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.chartboost.interstitial.ChartboostInterstitial;
import com.appodeal.ads.adapters.chartboost.rewarded_video.ChartboostRewarded;
import com.appodeal.ads.adapters.chartboost.video.ChartboostVideo;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.DataUseConsent;
import com.chartboost.sdk.Privacy.model.GDPR;

import org.json.JSONObject;

public class ChartboostNetwork extends AdNetwork<ChartboostNetwork.RequestParams, ChartboostNetwork.InitParams> {

    /**
     * Static, so it is shared by every ChartboostNetwork instance. Once it is true, later
     * initialize calls skip startWithAppId and the settings that follow it.
     */
    private static boolean initialized = false;
    /**
     * Read only inside the start-once block of initialize. Changing it with setLogging after the
     * first start does not change the SDK's logging level.
     */
    private CBLogging.Level loggingLevel = CBLogging.Level.NONE;

    public static class builder extends AdNetworkBuilder {

        public builder() {
            super("chartboost", BuildConfig.VERSION_NAME);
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
        public ChartboostNetwork build() {
            return new ChartboostNetwork(this);
        }

        public String[] getRequiredClasses() {
            return new String[]{"com.chartboost.sdk.Chartboost"};
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.chartboost.sdk.CBImpressionActivity").build()
            };
        }


        public String[] getRequiredPermissions() {
            return new String[]{
                    "android.permission.INTERNET",
                    "android.permission.ACCESS_NETWORK_STATE",
            };
        }

        public boolean isOptional() {
            return true;
        }

    }

    public ChartboostNetwork(AdNetworkBuilder builder) {
        super(builder);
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

    public static final class RequestParams implements AdUnitParams {

    }

    /** The app id and signature ("chartboost_id", "chartboost_signature") the SDK starts with. */
    public static final class InitParams implements InitializeParams {
        final String appId;
        final String signature;

        InitParams(String appId, String signature) {
            this.appId = appId;
            this.signature = signature;
        }
    }

    @Override
    public String getVersion() {
        return Chartboost.getSDKVersion();
    }

    @Override
    public void setLogging(boolean isEnabled) {
        if (isEnabled) {
            loggingLevel = CBLogging.Level.ALL;
        } else {
            loggingLevel = CBLogging.Level.NONE;
        }
    }

    public boolean canLoadVideoWhenDisplaying() {
        return false;
    }

    public boolean canLoadRewardedWhenDisplaying() {
        return false;
    }

    public boolean canLoadInterstitialWhenDisplaying() {
        return false;
    }

    @Override
    public LoadingError verifyLoadAvailability(@NonNull AdType unifiedAdType) {
        // Any interstitial, video or rewarded load is refused while any of the three is showing.
        // For example, a rewarded load requested during an interstitial returns Canceled. Other ad
        // types, or no fullscreen ad showing, fall through to the base check.
        if ((unifiedAdType == AdType.Interstitial || unifiedAdType == AdType.Video || unifiedAdType == AdType.Rewarded) && (isInterstitialShowing() || isVideoShowing() || isRewardedShowing())) {
            return LoadingError.Canceled;
        }
        return super.verifyLoadAvailability(unifiedAdType);
    }

    /** Null when the ad unit lacks "chartboost_id" or "chartboost_signature". */
    @Nullable
    @Override
    public InitParams getInitializeParams(@Nullable JSONObject jsonObject) {
        // Both keys must be present. If either one is absent, or the JSON is null, no start
        // parameters are produced.
        if (jsonObject == null || !jsonObject.has("chartboost_id") || !jsonObject.has("chartboost_signature")) {
            return null;
        }
        return new InitParams(jsonObject.optString("chartboost_id"), jsonObject.optString("chartboost_signature"));
    }

    @NonNull
    @Override
    public RequestParams getAdUnitParams(@NonNull ContextProvider contextProvider, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams mediationParams) {
        return new RequestParams();
    }

    @Override
    public void initialize(@NonNull ContextProvider contextProvider, @NonNull InitParams initParams, @NonNull AdNetworkMediationParams mediationParams, @NonNull AdNetworkInitializationListener listener) {
        // Devices below API 21 fail at once with SdkVersionNotSupported, before any consent is set
        // or the SDK is started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            listener.onInitializationFailed(LoadingError.SdkVersionNotSupported);
            return;
        }

        // Runs on every call, not just the first. Consent changes therefore still reach the SDK
        // after it has started.
        updateConsent(contextProvider.getApplicationContext(), mediationParams.getRestrictedData());

        if (!initialized) {
            initialized = true;
            // The flag is set before the start call, so a repeat call never starts the SDK a
            // second time.
            Chartboost.startWithAppId(contextProvider.getApplicationContext(), initParams.appId, initParams.signature);

            Chartboost.setLoggingLevel(loggingLevel);
            // Automatic caching is turned off, so the SDK does not fetch ads on its own.
            Chartboost.setAutoCacheAds(false);
            // The framework is reported only for Unity with a non-empty plugin version. The name
            // comparison ignores case, so "Unity" matches. If the version is empty, nothing is
            // set.
            if ("unity".equalsIgnoreCase(mediationParams.getFrameworkName())
                    && !TextUtils.isEmpty(mediationParams.getFrameworkPluginVersion())) {
                Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkUnity,
                        mediationParams.getFrameworkPluginVersion());
            }
        }
        // Set outside the start-once block on every call, and it is always the same singleton, so
        // repeating the call has no side effect.
        Chartboost.setDelegate(ChartboostListener.getInstance());
        listener.onInitializationFinished();
    }

    @VisibleForTesting
    public void updateConsent(Context context, RestrictedData data) {
        // GDPR and CCPA are handled independently, so a user in both scopes gets two consent
        // entries, and both come from the same isUserHasConsent flag. For GDPR, consent maps to
        // BEHAVIORAL and its absence to NON_BEHAVIORAL.
        DataUseConsent consent;
        if (data.isUserInGdprScope()) {
            consent = new GDPR(data.isUserHasConsent() ? GDPR.GDPR_CONSENT.BEHAVIORAL : GDPR.GDPR_CONSENT.NON_BEHAVIORAL);
            Chartboost.addDataUseConsent(context, consent);
        }
        if (data.isUserInCcpaScope()) {
            // For CCPA, consent maps to OPT_IN_SALE and its absence to OPT_OUT_SALE.
            consent = new CCPA(data.isUserHasConsent() ? CCPA.CCPA_CONSENT.OPT_IN_SALE : CCPA.CCPA_CONSENT.OPT_OUT_SALE);
            Chartboost.addDataUseConsent(context, consent);
        }
    }

    /**
     * False, so the SDK calls initialize before every load, as the start-once block and the
     * consent update above expect.
     */
    @Override
    public boolean isInitialized() {
        return false;
    }

    /**
     * Package-private so ChartboostListener can map load failures. It returns null for a null
     * input. For example, TOO_MANY_CONNECTIONS becomes Canceled and ERROR_PLAYING_VIDEO becomes
     * ShowFailed.
     */
    @Nullable
    static LoadingError mapError(@Nullable CBError.CBImpressionError impressionError) {
        if (impressionError == null) {
            return null;
        }

        switch (impressionError) {
            case NO_AD_FOUND:
                return LoadingError.NoFill;
            case INVALID_RESPONSE:
            case VIDEO_ID_MISSING:
                return LoadingError.IncorrectCreative;
            case ASSETS_DOWNLOAD_FAILURE:
                return LoadingError.ConnectionError;
            case WRONG_ORIENTATION:
            case TOO_MANY_CONNECTIONS:
            case FIRST_SESSION_INTERSTITIALS_DISABLED:
                return LoadingError.Canceled;
            case INTERNAL:
            case NO_HOST_ACTIVITY:
            case VIDEO_UNAVAILABLE:
            case SESSION_NOT_STARTED:
            case ERROR_CREATING_VIEW:
            case ERROR_DISPLAYING_VIEW:
            case IMPRESSION_ALREADY_VISIBLE:
                return LoadingError.InternalError;
            case ERROR_PLAYING_VIDEO:
                return LoadingError.ShowFailed;
        }

        // Reached by any impression error constant not listed in the switch.
        return null;
    }
}
