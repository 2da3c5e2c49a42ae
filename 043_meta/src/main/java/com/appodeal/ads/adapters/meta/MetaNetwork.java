/*
 * Adapts Meta Audience Network as an ad network for banner, MREC, interstitial and rewarded ads.
 * Initialization takes an optional mediator name from the config and hands it, with the
 * application context, to a MetaInitializer, and isInitialized reports that initializer's
 * initialized flag. Each ad loads with the placement id read from facebook_key. mapError turns SDK
 * AdError values into LoadingError values.
 */
package com.appodeal.ads.adapters.meta;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkInitializationListener;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.InitializeParams;
import com.appodeal.ads.adapters.meta.banner.MetaBannerAd;
import com.appodeal.ads.adapters.meta.interstitial.MetaInterstitialAd;
import com.appodeal.ads.adapters.meta.mrec.MetaMrec;
import com.appodeal.ads.adapters.meta.rewarded_video.MetaRewarded;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.facebook.ads.AdError;
import com.facebook.ads.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Starts Audience Network through MetaInitializer and loads each ad by its "facebook_key" placement. */
public class MetaNetwork extends AdNetwork<MetaAdUnitParams, MetaNetwork.InitParams> {

    /**
     * Each network object has its own initializer, and the initializer's initialized field is what
     * isInitialized returns.
     */
    private final MetaInitializer initializer = new MetaInitializer();

    public MetaNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    /** The mediation service Audience Network is told of, from the ad unit's "mediator". */
    public static final class InitParams implements InitializeParams {
        @Nullable
        public final String mediationService;

        InitParams(@Nullable String mediationService) {
            this.mediationService = mediationService;
        }
    }

    @NonNull
    @Override
    public String getVersion() {
        // The version comes from the Audience Network library's BuildConfig.
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public boolean isInitialized() {
        return initializer.initialized;
    }

    @Override
    public UnifiedBanner<MetaAdUnitParams> createBanner() {
        return new MetaBannerAd();
    }

    @Override
    public UnifiedMrec<MetaAdUnitParams> createMrec() {
        return new MetaMrec();
    }

    @Override
    public UnifiedInterstitial<MetaAdUnitParams> createInterstitial() {
        return new MetaInterstitialAd();
    }

    @Override
    public UnifiedRewarded<MetaAdUnitParams> createRewarded() {
        return new MetaRewarded();
    }

    @Override
    public InitParams getInitializeParams(@Nullable JSONObject json) {
        // The null fallback in optString keeps a missing mediator as null rather than an empty
        // string. A null config also gives InitParams holding null, so this method never returns
        // null.
        return new InitParams(json == null ? null : json.optString("mediator", null));
    }

    @Override
    public void initialize(@NonNull ContextProvider contextProvider, @NonNull InitParams initParams,
                           @NonNull AdNetworkMediationParams mediationParams, @NonNull AdNetworkInitializationListener listener) {
        initializer.initialize(contextProvider.getApplicationContext(), initParams.mediationService, new InitRequest(listener));
    }

    @NonNull
    @Override
    public MetaAdUnitParams getAdUnitParams(@NonNull ContextProvider contextProvider, @NonNull AdUnit adUnit,
                                            @NonNull AdNetworkMediationParams mediationParams) throws JSONException {
        // getString throws JSONException when facebook_key is missing.
        return new MetaAdUnitParams(adUnit.getJsonData().getString("facebook_key"));
    }

    /** A null error, like a code not listed, is an internal error. */
    @NonNull
    public static LoadingError mapError(@Nullable AdError error) {
        if (error == null) {
            return LoadingError.InternalError;
        }
        // Network errors become ConnectionError. No-fill and loading too often both become NoFill,
        // so a rate-limited request is reported as no fill. A bad placement becomes
        // IncorrectAdunit.
        switch (error.getErrorCode()) {
            case AdError.NETWORK_ERROR_CODE:
                return LoadingError.ConnectionError;
            case AdError.NO_FILL_ERROR_CODE:
            case AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE:
                return LoadingError.NoFill;
            case AdError.PLACEMENT_ERROR_CODE:
                return LoadingError.IncorrectAdunit;
            default:
                return LoadingError.InternalError;
        }
    }

    public static class builder extends AdNetworkBuilder {
        public builder() {
            super("meta", "1");
        }

        @NonNull
        @Override
        public List<String> getAdActivities() {
            return new ActivityWhitelist();
        }

        @NonNull
        @Override
        public AdNetwork<?, ?> build() {
            return new MetaNetwork(this);
        }
    }
}
