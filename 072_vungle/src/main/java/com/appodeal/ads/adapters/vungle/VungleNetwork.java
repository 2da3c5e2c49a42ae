/*
 * Registers Vungle as an ad network: the nested builder supplies its name, adapter version, ad
 * activities and required classes, and the network creates rewarded and video ad objects.
 * Initialization sends the user's privacy choices to the Vungle SDK, starts the SDK with the app
 * id from the ad unit's JSON if it is not yet running, and reports a RequestParams holding the
 * placement id and mute flag to the listener. RequestParams is the type parameter shared with the
 * rewarded and video objects, so it is how each ad gets its placement and mute setting.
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
import com.appodeal.ads.adapters.vungle.rewarded_video.VungleRewarded;
import com.appodeal.ads.adapters.vungle.video.VungleVideo;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleNetwork extends AdNetwork<VungleNetwork.RequestParams> {

    /**
     * Describes the network for registration, and build returns a network tied to this builder.
     */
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
            // Class names of the Vungle SDK activities that ads are shown in.
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.vungle.warren.ui.VungleActivity").build(),
                    new ActivityRule.Builder("com.vungle.warren.ui.VungleFlexViewActivity").build(),
            };
        }

        @Override
        public String[] getRequiredClasses() {
            // Classes that must exist at runtime for this adapter to work, named as strings so
            // this code has no compile-time reference to them.
            return new String[]{
                    "com.vungle.warren.Vungle",
                    "com.moat.analytics.mobile.vng.MoatOptions"
            };
        }

        @Override
        public VungleNetwork build() {
            return new VungleNetwork(this);
        }
    }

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
        // Version of the Vungle SDK this adapter reports, which is separate from the adapter's own
        // version in BuildConfig.
        return "6.7.1";
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams mediationParams, @NonNull final NetworkInitializationListener<RequestParams> listener) throws Exception {
        // The placement id is read before the branch because both the first-start path and the
        // already-running path report it. Consent is updated on every call, even when the SDK is
        // already running.
        final String placementId = adUnit.getJsonData().getString("placement_id");
        updateConsent(mediationParams.getRestrictedData());

        // Held in a final local so the anonymous callback can capture it. It may be null, which is
        // why RequestParams.isMuted is nullable.
        final Boolean muted = adUnit.isMuted();
        // Vungle.init is called only while the SDK reports itself uninitialized. Otherwise success
        // is reported at once, and app_id is never read.
        if (!Vungle.isInitialized()) {
            String appId = adUnit.getJsonData().getString("app_id");
            Vungle.init(appId, activity.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    // An exception thrown while reporting success is turned into an
                    // IncorrectAdunit failure, so it does not escape into the SDK callback.
                    try {
                        listener.onInitializationFinished(new RequestParams(placementId, muted));
                    } catch (Exception e) {
                        listener.onInitializationFailed(LoadingError.IncorrectAdunit);
                    }
                }

                @Override
                public void onError(VungleException e) {
                    // Every initialization error from the SDK is reported as NoFill, whatever its
                    // cause.
                    listener.onInitializationFailed(LoadingError.NoFill);
                }

                @Override
                public void onAutoCacheAdAvailable(String placementReferenceId) {

                }
            });
        } else {
            listener.onInitializationFinished(new RequestParams(placementId, muted));
        }
    }

    @VisibleForTesting
    public void updateConsent(RestrictedData restrictedData) {
        // One consent flag sets both the GDPR and the CCPA status. If the user is in neither
        // scope, nothing is sent. For example, a user in CCPA scope only, with consent true, leads
        // to one call: updateCCPAStatus(OPTED_IN).
        if (restrictedData.isUserInGdprScope()) {
            Vungle.updateConsentStatus(restrictedData.isUserHasConsent() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "");
        }
        if (restrictedData.isUserInCcpaScope()) {
            Vungle.updateCCPAStatus(restrictedData.isUserHasConsent() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT);
        }
    }

    @Override
    public boolean isPermissionRequired(@NonNull String permission, AdType adType) {
        // Only the external-storage write permission is ever required, and only on API level 18 or
        // lower. On API 19 this returns false for every permission.
        return "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission) && Build.VERSION.SDK_INT <= 18;
    }

    /**
     * Immutable values passed from initialization to each rewarded or video ad.
     */
    public final static class RequestParams {
        public final String placementId;
        @Nullable
        public final Boolean isMuted;

        RequestParams(String placementId, @Nullable Boolean isMuted) {
            this.placementId = placementId;
            this.isMuted = isMuted;
        }
    }
}
