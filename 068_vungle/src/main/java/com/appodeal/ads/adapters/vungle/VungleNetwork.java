/*
 * Plugs the Vungle SDK into the mediation layer. The nested builder supplies the network name, the
 * required SDK class and the ad activity rule, and the network creates one ad object per format.
 * initialize reads the placement id from the ad unit JSON and pushes privacy status to the SDK. It
 * then either reports RequestParams at once or starts SDK init with a VungleInitCallback that
 * holds the listener, placement and mute flag. RequestParams carries these values to each format's
 * load.
 */
package com.appodeal.ads.adapters.vungle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.vungle.warren.Vungle;

import org.json.JSONException;

public class VungleNetwork extends AdNetwork<VungleNetwork.RequestParams> {

    public VungleNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public UnifiedRewarded<RequestParams> createRewarded() {
        return new com.appodeal.ads.adapters.vungle.rewarded_video.VungleRewarded();
    }

    @Nullable
    @Override
    public UnifiedVideo<RequestParams> createVideo() {
        return new com.appodeal.ads.adapters.vungle.video.VungleVideo();
    }

    @Nullable
    @Override
    public UnifiedBanner<RequestParams> createBanner() {
        return new com.appodeal.ads.adapters.vungle.banner.VungleBannerAd();
    }

    @Nullable
    @Override
    public UnifiedMrec<RequestParams> createMrec() {
        return new com.appodeal.ads.adapters.vungle.mrec.VungleMrec();
    }

    @NonNull
    @Override
    public String getVersion() {
        return "6.11.0";
    }

    @Nullable
    @Override
    public String getRecommendedVersion() {
        return "6.11.0";
    }

    @Override
    public void initialize(@NonNull ContextProvider contextProvider, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams mediationParams, @NonNull NetworkInitializationListener<RequestParams> listener) {
        // A missing placement_id key throws here, before consent or init run, so a malformed ad
        // unit fails at once.
        String placementId = readString(adUnit, "placement_id");
        // Privacy status is pushed on every initialize call, including when the SDK is already
        // running, so updated restricted data reaches the SDK.
        updateConsent(mediationParams.getRestrictedData());
        Boolean isMuted = adUnit.isMuted();
        // When already initialized, the listener is called synchronously; app_id is read only on
        // the init path, so it is needed only there.
        if (Vungle.isInitialized()) {
            listener.onInitializationFinished(new RequestParams(placementId, isMuted));
        } else {
            Vungle.init(readString(adUnit, "app_id"), contextProvider.getApplicationContext(), new VungleInitCallback(listener, placementId, isMuted));
        }
    }

    private static String readString(AdUnit adUnit, String key) {
        try {
            return adUnit.getJsonData().getString(key);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @VisibleForTesting
    public void updateConsent(RestrictedData restrictedData) {
        // GDPR and CCPA share the one has-consent flag, where true maps to OPTED_IN and false to
        // OPTED_OUT; outside a scope, that status is not sent. COPPA status is sent on every call.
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

    public static class builder extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "vungle";
        }

        @Override
        public String getAdapterVersion() {
            return "0";
        }

        public ActivityRule[] getAdActivityRules() {
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.vungle.warren.ui.VungleActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.vungle.warren.Vungle"};
        }

        @Override
        public VungleNetwork build() {
            return new VungleNetwork(this);
        }
    }

    /**
     * Values fixed at initialization and handed to every load; isMuted may be null, which the
     * banner loader treats as muted.
     */
    public static final class RequestParams {

        public final String placementId;
        @Nullable
        public final Boolean isMuted;

        public RequestParams(String placementId, @Nullable Boolean isMuted) {
            this.placementId = placementId;
            this.isMuted = isMuted;
        }
    }
}
