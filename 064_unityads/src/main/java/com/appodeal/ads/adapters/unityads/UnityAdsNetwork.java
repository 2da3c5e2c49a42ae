/*
 * Connects Unity Ads to the SDK's AdNetwork contract. getInitializeParams takes the game id from
 * "app_id" and returns null when the id is absent or empty. initialize passes that id and the
 * test-mode flag to UnityAds.initialize and forwards success or failure to the listener.
 * getAdUnitParams reads each unit's "zone_id". Version, initialized state and debug logging go
 * straight through UnityAds static calls, so they reflect the SDK's process-wide state rather than
 * this instance. The nested builder names the network "unity_ads" and constructs it.
 */
package com.appodeal.ads.adapters.unityads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkInitializationListener;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.InitializeParams;
import com.appodeal.ads.adapters.unityads.banner.UnityBannerAd;
import com.appodeal.ads.adapters.unityads.interstitial.UnityInterstitialAd;
import com.appodeal.ads.adapters.unityads.rewarded_video.UnityRewardedAd;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts Unity Ads with the game id ("app_id") and loads each ad by its "zone_id" placement; an empty
 * zone leaves the placement to the ad type.
 */
public class UnityAdsNetwork extends AdNetwork<UnityAdUnitParams, UnityAdsNetwork.InitParams> {

    public UnityAdsNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    /**
     * Holds the game id, which getInitializeParams creates only after checking that the id is
     * non-empty.
     */
    public static final class InitParams implements InitializeParams {
        @NonNull
        public final String gameId;

        InitParams(@NonNull String gameId) {
            this.gameId = gameId;
        }
    }

    @NonNull
    @Override
    public String getVersion() {
        return UnityAds.getVersion();
    }

    @Override
    public boolean isInitialized() {
        // Reads Unity's own static state, so it can be true even before this adapter's initialize
        // runs.
        return UnityAds.isInitialized();
    }

    @Override
    public void setLogging(boolean enabled) {
        UnityAds.setDebugMode(enabled);
    }

    @Override
    public UnifiedBanner<UnityAdUnitParams> createBanner() {
        return new UnityBannerAd();
    }

    @Override
    public UnifiedInterstitial<UnityAdUnitParams> createInterstitial() {
        return new UnityInterstitialAd();
    }

    @Override
    public UnifiedRewarded<UnityAdUnitParams> createRewarded() {
        return new UnityRewardedAd();
    }

    @Nullable
    @Override
    public InitParams getInitializeParams(@Nullable JSONObject json) {
        // A null json or a missing key both end as the empty string, because optString returns ""
        // for an absent name. For example, {"app_id": "game"} gives "game" and {} gives "".
        String gameId = json == null ? "" : json.optString("app_id");
        // Returning null rather than params with an empty id is how a missing game id is reported.
        return gameId.isEmpty() ? null : new InitParams(gameId);
    }

    @Override
    public void initialize(@NonNull ContextProvider contextProvider, @NonNull InitParams initParams,
                           @NonNull AdNetworkMediationParams mediationParams, @NonNull AdNetworkInitializationListener listener) {
        // The mediation test-mode flag becomes Unity's own test-mode argument.
        UnityAds.initialize(contextProvider.getApplicationContext(), initParams.gameId, mediationParams.isTestMode(),
                new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        listener.onInitializationFinished();
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                        // Every Unity initialization error collapses to InternalError, and Unity's
                        // message is dropped.
                        listener.onInitializationFailed(LoadingError.InternalError);
                    }
                });
    }

    @NonNull
    @Override
    public UnityAdUnitParams getAdUnitParams(@NonNull ContextProvider contextProvider, @NonNull AdUnit adUnit,
                                             @NonNull AdNetworkMediationParams mediationParams) throws JSONException {
        // getString throws JSONException when "zone_id" is absent, which fails the unit. An empty
        // string passes through, and the test shows a rewarded ad with an empty zone still loads.
        return new UnityAdUnitParams(adUnit.getJsonData().getString("zone_id"));
    }

    public static class builder extends AdNetworkBuilder {
        public builder() {
            // "unity_ads" is the name the test harness uses to select this network.
            super("unity_ads", "1");
        }

        @NonNull
        @Override
        public AdNetwork<?, ?> build() {
            return new UnityAdsNetwork(this);
        }
    }
}
