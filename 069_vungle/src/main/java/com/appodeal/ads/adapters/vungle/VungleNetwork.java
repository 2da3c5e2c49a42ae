/*
 * Connects the Vungle SDK to the Appodeal mediation layer. The nested builder names the network
 * and lists the SDK activity and class it needs, and build() produces this object, which makes one
 * unified ad object per supported format. initialize() pushes privacy flags into Vungle, starts
 * the SDK once per process, and hands back a RequestParams holding the placement id and mute flag.
 * The ad classes then read that RequestParams when they load.
 */
package com.appodeal.ads.adapters.vungle;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdType;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.vungle.banner.VungleBanner;
import com.appodeal.ads.adapters.vungle.mrec.VungleMrec;
import com.appodeal.ads.adapters.vungle.rewarded_video.VungleRewarded;
import com.appodeal.ads.adapters.vungle.video.VungleVideo;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleNetwork extends AdNetwork<VungleNetwork.RequestParams> {

    public VungleNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    /**
     * Each create method returns a new adapter object, so no ad state is shared between formats.
     */
    @Nullable
    @Override
    public UnifiedRewarded<RequestParams> createRewarded() {
        return new VungleRewarded();
    }

    @Nullable
    @Override
    public UnifiedVideo<RequestParams> createVideo() {
        return new VungleVideo();
    }

    @Nullable
    @Override
    public UnifiedBanner<RequestParams> createBanner() {
        return new VungleBanner();
    }

    @Nullable
    @Override
    public UnifiedMrec<RequestParams> createMrec() {
        return new VungleMrec();
    }

    @Override
    public String getVersion() {
        return BuildConfig.SDK_VERSION;
    }

    @Nullable
    @Override
    public String getRecommendedVersion() {
        return "6.10.5";
    }

    /**
     * Reports its result only through the listener, never by return value; it can fire
     * synchronously when the SDK is already up, or later from Vungle's callback.
     */
    @Override
    protected void initialize(@NonNull Activity activity,
                              @NonNull AdUnit adUnit,
                              @NonNull AdNetworkMediationParams mediationParams,
                              @NonNull NetworkInitializationListener<RequestParams> listener) throws Exception {
        // Devices below API 21 are refused before any JSON is read or consent is sent.
        if (Build.VERSION.SDK_INT < 21) {
            listener.onInitializationFailed(LoadingError.SdkVersionNotSupported);
            return;
        }
        String placementId = adUnit.getJsonData().getString("placement_id");
        // Consent is pushed on every call, even when the SDK is already initialized, so the
        // current RestrictedData always reaches Vungle before the listener fires.
        updateConsent(mediationParams.getRestrictedData());
        Boolean muted = adUnit.isMuted();

        // The app id is read only on the first successful path; once Vungle reports itself
        // initialized, later ad units go straight to the else branch and their app_id is never
        // read.
        if(!Vungle.isInitialized()) {
            String appId = adUnit.getJsonData().getString("app_id");

            Vungle.init(appId, activity.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    // An exception thrown by the listener while building or delivering params is
                    // turned into IncorrectAdunit instead of escaping into the SDK callback.
                    try {
                        listener.onInitializationFinished(new RequestParams(placementId, muted));
                    } catch (Exception e) {
                        listener.onInitializationFailed(LoadingError.IncorrectAdunit);
                    }
                }

                // Every SDK init failure is reported as NoFill, whatever the exception holds.
                @Override
                public void onError(VungleException exception) {
                    listener.onInitializationFailed(LoadingError.NoFill);
                }

                // Auto-cache notices are ignored; loading is always driven by the ad classes.
                @Override
                public void onAutoCacheAdAvailable(String placementId) {}
            });
        } else {
            listener.onInitializationFinished(new RequestParams(placementId, muted));
        }
    }

    /**
     * One consent flag feeds both GDPR and CCPA: for example a user in GDPR scope without consent
     * is sent OPTED_OUT. Each status is sent only when the user is in that scope. COPPA is sent on
     * every call.
     */
    @VisibleForTesting
    public void updateConsent(RestrictedData restrictedData) {
        if (restrictedData.isUserInGdprScope()) {
            Vungle.updateConsentStatus(
                    restrictedData.isUserHasConsent() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "");
        }
        if (restrictedData.isUserInCcpaScope()) {
            Vungle.updateCCPAStatus(
                    restrictedData.isUserHasConsent() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT);
        }
        Vungle.updateUserCoppaStatus(restrictedData.isUserAgeRestricted());
    }

    /**
     * Storage write permission is asked for only up to API 18 (JELLY_BEAN_MR2); every other
     * permission, or a newer device, returns false.
     */
    @Override
    public boolean isPermissionRequired(@NonNull String permission, AdType adType) {
        return "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static class builder extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "vungle";
        }

        @Override
        public String getAdapterVersion() {
            return BuildConfig.VERSION_NAME;
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            // Declares the SDK's full-screen activity so the mediation layer can recognise it as
            // an ad activity.
            return new ActivityRule[]{new ActivityRule.Builder("com.vungle.warren.ui.VungleActivity").build()};
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.vungle.warren.Vungle",
            };
        }

        @Override
        public VungleNetwork build() {
            return new VungleNetwork(this);
        }
    }

    /**
     * Immutable result of initialize(), passed to every load call; isMuted may be null when the ad
     * unit sets no mute preference.
     */
    public static final class RequestParams {
        public final String placementId;
        @Nullable
        public final Boolean isMuted;

        RequestParams(String placementId, @Nullable Boolean isMuted) {
            this.placementId = placementId;
            this.isMuted = isMuted;
        }
    }

}
