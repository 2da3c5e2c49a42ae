/*
 * Registers Vungle as a mediation network. The builder names it and declares the SDK activity, and
 * the network creates one adapter per ad format. It also turns server JSON into init parameters
 * and per-ad-unit request parameters. Initialization pushes privacy consent to the SDK before
 * starting it. Request parameters carry the placement id and mute flag that the format adapters
 * pass to the SDK listeners.
 */
package com.appodeal.ads.adapters.vungle;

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
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.vungle.banner.VungleBannerAd;
import com.appodeal.ads.adapters.vungle.interstitial.VungleInterstitial;
import com.appodeal.ads.adapters.vungle.mrec.VungleMrec;
import com.appodeal.ads.adapters.vungle.rewarded_video.VungleRewarded;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.utils.ActivityRule;
import com.vungle.warren.Vungle;

import org.json.JSONException;
import org.json.JSONObject;

public class VungleNetwork extends AdNetwork<VungleNetwork.RequestParams, VungleNetwork.InitParams> {

    public VungleNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public UnifiedRewarded<RequestParams> createRewarded() {
        // Each create call returns a new adapter instance.
        return new VungleRewarded();
    }

    @Nullable
    @Override
    public UnifiedInterstitial<RequestParams> createInterstitial() {
        return new VungleInterstitial();
    }

    @Nullable
    @Override
    public UnifiedBanner<RequestParams> createBanner() {
        return new VungleBannerAd();
    }

    @Nullable
    @Override
    public UnifiedMrec<RequestParams> createMrec() {
        return new VungleMrec();
    }

    @Override
    public String getVersion() {
        return "6.12.0";
    }

    @Nullable
    @Override
    public String getRecommendedVersion() {
        return "6.12.0";
    }

    @Override
    public boolean isInitialized() {
        // Delegates to the SDK rather than keeping a local flag.
        return Vungle.isInitialized();
    }

    @Nullable
    @Override
    public InitParams getInitializeParams(@Nullable JSONObject json) {
        // A null json, or a missing or empty app_id, gives null, so InitParams is never built with
        // an empty app id. optString returns an empty string for a missing key.
        String appId = json == null ? "" : json.optString("app_id");
        return appId.isEmpty() ? null : new InitParams(appId);
    }

    @Override
    public void initialize(@NonNull ContextProvider contextProvider, @NonNull InitParams initParams, @NonNull AdNetworkMediationParams adNetworkMediationParams, @NonNull AdNetworkInitializationListener listener) {
        // Consent is sent on both paths, including when the SDK is already initialized, so each
        // initialize call refreshes the privacy state.
        updateConsent(adNetworkMediationParams.getRestrictedData());
        // Vungle.init is called only while the SDK reports itself uninitialized. Otherwise
        // initialization finishes at once.
        if (!Vungle.isInitialized()) {
            Vungle.init(initParams.appId, contextProvider.getApplicationContext(), new VungleInitCallback(listener));
        } else {
            listener.onInitializationFinished();
        }
    }

    @NonNull
    @Override
    public RequestParams getAdUnitParams(@NonNull ContextProvider contextProvider, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams adNetworkMediationParams) throws JSONException {
        // getString throws JSONException when placement_id is absent, and this method passes it to
        // its caller. isMuted may be null, which the banner adapter treats as muted.
        return new RequestParams(adUnit.getJsonData().getString("placement_id"), adUnit.isMuted());
    }

    @VisibleForTesting
    public void updateConsent(RestrictedData restrictedData) {
        // GDPR and CCPA statuses both come from the single consent flag, and each is sent only
        // when the user is in that scope. The COPPA age flag is sent on every call.
        if (restrictedData.isUserInGdprScope()) {
            Vungle.updateConsentStatus(restrictedData.isUserHasConsent() ?
                    Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "");
        }
        if(restrictedData.isUserInCcpaScope()) {
            Vungle.updateCCPAStatus(restrictedData.isUserHasConsent() ?
                    Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT);
        }

        Vungle.updateUserCoppaStatus(restrictedData.isUserAgeRestricted());
    }

    public static final class InitParams implements InitializeParams {

        public final String appId;

        public InitParams(String appId) {
            this.appId = appId;
        }
    }

    public static final class RequestParams implements AdUnitParams {

        public final String placementId;
        /**
         * Nullable; banner loading reads null as muted.
         */
        @Nullable
        public final Boolean isMuted;

        public RequestParams(String placementId, @Nullable Boolean isMuted) {
            this.placementId = placementId;
            this.isMuted = isMuted;
        }
    }

    /**
     * The name and adapter version passed to the super constructor match what getName and
     * getAdapterVersion return.
     */
    public static class builder extends AdNetworkBuilder {

        public builder() {
            super("vungle", "0");
        }

        @Override
        public String getName() {
            return "vungle";
        }

        @Override
        public String getAdapterVersion() {
            return "0";
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            // Declares the SDK's VungleActivity as the only ad activity rule for this network.
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.vungle.warren.ui.VungleActivity")
                            .build()
            };
        }

        @Override
        public VungleNetwork build() {
            return new VungleNetwork(this);
        }
    }
}
