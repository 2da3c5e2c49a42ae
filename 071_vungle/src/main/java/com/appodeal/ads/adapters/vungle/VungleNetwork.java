/*
 * Adapts the Vungle SDK to the mediation framework for rewarded and non-rewarded video. initialize
 * applies the user's consent state and initializes the SDK only if it isn't already running. It
 * then hands the listener a RequestParams holding the placement id and mute flag, which the
 * framework passes on to the VungleRewarded or VungleVideo objects that the create methods build.
 * The nested builder supplies the network name, the adapter version, the SDK activity rule and the
 * class names it depends on, and it constructs the network.
 */
package com.appodeal.ads.adapters.vungle;

import android.Manifest;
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
import com.appodeal.ads.adapters.vungle.rewarded_video.VungleRewarded;
import com.appodeal.ads.adapters.vungle.video.VungleVideo;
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

    @Override
    public String getVersion() {
        // This is the SDK version string, which is separate from the adapter version that builder
        // reads from BuildConfig.
        return "6.8.1";
    }

    @Override
    protected void initialize(
            @NonNull Activity activity,
            @NonNull AdUnit adUnit,
            @NonNull AdNetworkMediationParams mediationParams,
            @NonNull NetworkInitializationListener<RequestParams> listener) throws Exception {
        // The placement id is read first because both branches below put it into RequestParams,
        // while app_id is read only when the SDK still needs initializing.
        String placementId = adUnit.getJsonData().getString("placement_id");
        // Consent is pushed on every initialize call and before the SDK check, so an SDK that is
        // already initialized still gets the current state.
        updateConsent(mediationParams.getRestrictedData());
        Boolean muted = adUnit.isMuted();
        // When the SDK is already initialized, success is reported at once without calling init
        // again.
        if (!Vungle.isInitialized()) {
            String appId = adUnit.getJsonData().getString("app_id");
            Vungle.init(appId, activity.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    // If reporting success throws, the exception is turned into an IncorrectAdunit
                    // failure instead of escaping the SDK callback.
                    try {
                        listener.onInitializationFinished(new RequestParams(placementId, muted));
                    } catch (Exception throwable) {
                        listener.onInitializationFailed(LoadingError.IncorrectAdunit);

                    }
                }

                @Override
                public void onError(VungleException e) {
                    // Every SDK initialization error is reported as NoFill, and the exception's
                    // code is not inspected here.
                    listener.onInitializationFailed(LoadingError.NoFill);
                }

                @Override
                public void onAutoCacheAdAvailable(String placement) {
                }
            });
        } else {
            listener.onInitializationFinished(new RequestParams(placementId, muted));
        }
    }

    @VisibleForTesting
    public void updateConsent(RestrictedData restrictedData) {
        // GDPR and CCPA are checked independently, so a user in both scopes gets both calls, each
        // with the same opt-in or opt-out choice taken from isUserHasConsent.
        if (restrictedData.isUserInGdprScope()) {
            Vungle.updateConsentStatus(
                    restrictedData.isUserHasConsent() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT,
                    ""
            );
        }
        if (restrictedData.isUserInCcpaScope()) {
            Vungle.updateCCPAStatus(
                    restrictedData.isUserHasConsent() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT
            );
        }
    }

    @Override
    public boolean isPermissionRequired(@NonNull String permission, AdType type) {
        // Returns true only for WRITE_EXTERNAL_STORAGE on API level 18 or lower. For example, API
        // 18 needs it, API 19 does not, and any other permission returns false.
        return Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static final class RequestParams {
        public final String placementId;
        /**
         * Null means there is no mute preference, and in that case the ad classes leave AdConfig's
         * muted setting untouched.
         */
        @Nullable
        public final Boolean isMuted;

        RequestParams(String placementId, @Nullable Boolean isMuted) {
            this.placementId = placementId;
            this.isMuted = isMuted;
        }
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
            // Registers the SDK's VungleActivity as this network's ad activity.
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.vungle.warren.ui.VungleActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.vungle.warren.Vungle", "com.moat.analytics.mobile.vng.MoatOptions"};
        }

        @Override
        public VungleNetwork build() {
            return new VungleNetwork(this);
        }
    }
}
