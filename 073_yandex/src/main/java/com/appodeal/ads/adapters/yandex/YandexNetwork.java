/*
 * Registers the Yandex network with the Appodeal mediation layer. The nested builder creates the
 * network, which hands out one adapter per ad type and turns each ad unit's JSON into
 * RequestParams. Initialization needs a "metrica_id", a legacy Apache entry in the manifest and
 * Metrica 2.40 or newer; it then activates Metrica and sets the initialized flag. Each ad request
 * carries GDPR consent, pushed globally to MobileAds, and location, gender and age only when the
 * user is not age restricted and the matching permission allows. mapError converts Yandex error
 * codes for the shared listeners.
 */
package com.appodeal.ads.adapters.yandex;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkInitializationListener;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.InitializeParams;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.adapters.yandex.banner.BannerAdapter;
import com.appodeal.ads.adapters.yandex.interstitial.YandexInterstitialAd;
import com.appodeal.ads.adapters.yandex.mrec.YandexMrecAd;
import com.appodeal.ads.adapters.yandex.native_ad.NativeAdapter;
import com.appodeal.ads.adapters.yandex.rewarded_video.YandexRewardedAd;
import com.appodeal.ads.adapters.yandex.video.YandexVideoAd;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.utils.Version;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class YandexNetwork extends AdNetwork<YandexNetwork.RequestParams, YandexNetwork.InitParams> {

    /**
     * Built for each ad unit by getAdUnitParams. yandexKey holds the "block_id" value, and jsonData
     * is the ad unit's full JSON, which the banner reads for its size.
     */
    public static final class RequestParams implements AdNetworkParams {
        /**
         * Also returned as the ad id, and set on each Yandex view as its ad unit id.
         */
        public final String yandexKey;
        public final AdRequest adRequest;
        public final JSONObject jsonData;

        public RequestParams(String yandexKey, AdRequest adRequest, JSONObject jsonData) {
            this.yandexKey = yandexKey;
            this.adRequest = adRequest;
            this.jsonData = jsonData;
        }

        @NonNull
        @Override
        public String getAdId() {
            return yandexKey;
        }

        @Nullable
        @Override
        public Location getLocation() {
            // Reflects whatever location setTargeting put on the request, so it is absent when
            // location sharing was not allowed or the device had none.
            return adRequest.getLocation();
        }

        @Nullable
        @Override
        public Map<String, String> getParams() {
            return null;
        }
    }

    /** The Metrica key ("metrica_id"). */
    public static final class InitParams implements InitializeParams {
        public final String metricaKey;

        public InitParams(String metricaKey) {
            this.metricaKey = metricaKey;
        }
    }

    /**
     * Set only after Metrica activation succeeds in initialize; nothing shown resets it.
     */
    private boolean initialized;

    public YandexNetwork(@NonNull AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public UnifiedBanner<RequestParams> createBanner() {
        return new BannerAdapter();
    }

    @Nullable
    @Override
    public UnifiedMrec<RequestParams> createMrec() {
        return new YandexMrecAd();
    }

    @Nullable
    @Override
    public UnifiedInterstitial<RequestParams> createInterstitial() {
        return new YandexInterstitialAd();
    }

    @Nullable
    @Override
    public UnifiedVideo<RequestParams> createVideo() {
        return new YandexVideoAd();
    }

    @Nullable
    @Override
    public UnifiedRewarded<RequestParams> createRewarded() {
        return new YandexRewardedAd();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Nullable
    @Override
    public UnifiedNative<RequestParams> createNativeAd() {
        // The native ad reads the params as AdNetworkParams, which RequestParams is.
        return (UnifiedNative) new NativeAdapter();
    }

    @Override
    public void setLogging(boolean logging) {
        // Toggles logging for the Yandex ads library as a whole, not per ad.
        MobileAds.enableLogging(logging);
    }

    @Override
    public String getVersion() {
        // Joins the ads and Metrica library versions with a slash, the same two-part format as the
        // recommended "5.3.0/5.2.0".
        return MobileAds.getLibraryVersion() + "/" + YandexMetrica.getLibraryVersion();
    }

    @Nullable
    @Override
    public String getRecommendedVersion() {
        return "5.3.0/5.2.0";
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /** Null when the ad unit has no "metrica_id". */
    @Nullable
    @Override
    public InitParams getInitializeParams(@Nullable JSONObject json) {
        // A null json and a missing key both yield an empty string, so {} and {"metrica_id":""}
        // both make this return null.
        String metricaKey = json == null ? "" : json.optString("metrica_id");
        return metricaKey.isEmpty() ? null : new InitParams(metricaKey);
    }

    /**
     * Both checks run before Metrica is activated, and each fails with InternalError.
     */
    @Override
    public void initialize(
            @NonNull ContextProvider contextProvider,
            @NonNull InitParams initParams,
            @NonNull AdNetworkMediationParams adNetworkMediationParams,
            @NonNull AdNetworkInitializationListener listener
    ) {
        Context context = contextProvider.getApplicationContext();

        // Initialization stops here when the manifest lacks the legacy Apache entry, and Metrica
        // is never activated.
        if (!UnifiedAdUtils.checkExistApacheLegacyInManifest(context)) {
            listener.onInitializationFailed(
                    LoadingError.InternalError);
            return;
        }

        if (!isValidMetricaVersion()) {
            listener.onInitializationFailed(
                    LoadingError.InternalError);
            return;
        }

        // Reached only after both checks pass; the flag is set before the listener is told, so
        // isInitialized is already true inside onInitializationFinished.
        YandexMetrica.activate(context, YandexMetricaConfig.newConfigBuilder(initParams.metricaKey).build());
        initialized = true;
        listener.onInitializationFinished();
    }

    /** A missing "block_id" throws JSONException to the caller. */
    @NonNull
    @Override
    public RequestParams getAdUnitParams(
            @NonNull ContextProvider contextProvider,
            @NonNull AdUnit adUnit,
            @NonNull AdNetworkMediationParams adNetworkMediationParams
    ) throws JSONException {
        // getString throws when "block_id" is absent. Building the request also updates global
        // consent, so every ad unit lookup refreshes it.
        return new RequestParams(
                adUnit.getJsonData().getString("block_id"),
                getAdRequest(contextProvider.getApplicationContext(), adNetworkMediationParams.getRestrictedData()),
                adUnit.getJsonData()
        );
    }

    private AdRequest getAdRequest(
            @NonNull Context context,
            @NonNull RestrictedData restrictedData
    ) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Consent goes to MobileAds globally rather than onto this builder, so it applies to every
        // request, not just this one.
        updateConsent(restrictedData);
        setTargeting(builder, context, restrictedData);
        return builder.build();
    }

    @VisibleForTesting
    public void updateConsent(RestrictedData restrictedData) {
        // Outside GDPR scope the consent setting is left as it was.
        if (restrictedData.isUserInGdprScope()) {
            MobileAds.setUserConsent(restrictedData.isUserHasConsent());
        }
    }

    private void setTargeting(
            AdRequest.Builder builder,
            Context context,
            RestrictedData restrictedData
    ) {
        // An age-restricted user gets no location, gender or age on the request at all.
        if (!restrictedData.isUserAgeRestricted()) {
            if (restrictedData.canSendLocation()) {
                // The device location may be null even when sending is allowed, which leaves the
                // request without a location.
                Location location = restrictedData.getLocation(context).getDeviceLocation();
                if (location != null) {
                    builder.setLocation(location);
                }
            }
            if (restrictedData.canSendUserSettings()) {
                UserSettings.Gender gender = restrictedData.getGender();
                if (gender != null) {
                    // Any gender value other than MALE or FEMALE leaves gender unset.
                    switch (gender) {
                        case MALE:
                            builder.setGender("male");
                            break;
                        case FEMALE:
                            builder.setGender("female");
                            break;
                    }
                }
                Integer age = restrictedData.getAge();
                if (age != null) {
                    // Age is sent as a decimal string, for example 25 becomes "25".
                    builder.setAge(String.valueOf(age));
                }
            }
        }
    }

    private boolean isValidMetricaVersion() {
        Version yandexVersion = new Version(YandexMetrica.getLibraryVersion());
        Version supportedVersion = new Version("2.40");

        // Accepts any result above -1, so 2.40 itself passes (an equal comparison gives 0), as
        // does any newer version.
        return yandexVersion.compareTo(supportedVersion) > -1;
    }

    @Nullable
    public static LoadingError mapError(@Nullable AdRequestError error) {
        if (error == null) {
            return null;
        }
        // Codes outside these four map to null, the same result as a null error.
        switch (error.getCode()) {
            case AdRequestError.Code.NO_FILL:
                return LoadingError.NoFill;
            case AdRequestError.Code.INTERNAL_ERROR:
                return LoadingError.InternalError;
            case AdRequestError.Code.INVALID_REQUEST:
                return LoadingError.IncorrectAdunit;
            case AdRequestError.Code.NETWORK_ERROR:
                return LoadingError.ConnectionError;
            default:
                return null;
        }
    }

    /**
     * Registers the network under the name "yandex" with adapter version "0"; the getters return
     * the same literals passed to super.
     */
    public static class builder extends AdNetworkBuilder {

        public builder() {
            super("yandex", "0");
        }

        @Override
        public String getName() {
            return "yandex";
        }

        @Override
        public String getAdapterVersion() {
            return "0";
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            // Declares Yandex's AdActivity as the activity rule for this network.
            return new ActivityRule[]{new ActivityRule.Builder("com.yandex.mobile.ads.common.AdActivity").build()};
        }

        @Override
        public YandexNetwork build() {
            return new YandexNetwork(this);
        }
    }
}
