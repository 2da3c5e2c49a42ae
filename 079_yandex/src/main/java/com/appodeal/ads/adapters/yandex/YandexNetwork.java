/*
 * Plugs the Yandex ads and Metrica libraries into the Appodeal mediation framework as one ad
 * network. The nested builder reports the network's name, adapter version, ad activity, required
 * services and classes, and creates the network. Initialization validates the setup, activates
 * Metrica with the ad unit's metrica_id, then hands the listener a RequestParams holding the
 * block_id, a targeted AdRequest and the ad unit JSON. RequestParams is the type parameter of
 * every ad-type factory, and mapError turns the ads library's request errors into framework
 * loading errors.
 */
package com.appodeal.ads.adapters.yandex;

import android.content.Context;
import android.location.Location;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.utils.Version;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YandexNetwork extends AdNetwork<YandexNetwork.RequestParams> {

    public YandexNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    public static class builder extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "yandex";
        }

        @Override
        public String getAdapterVersion() {
            return "3";
        }

        @Nullable
        @Override
        public ActivityRule[] getAdActivityRules() {
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.yandex.mobile.ads.common.AdActivity").build()
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getRequiredServiceWithData() {
            return new RequiredServiceList();
        }

        /**
         * Lists the ads library's banner, interstitial and rewarded classes plus the Apache HTTP
         * client class; initialize separately checks the manifest for the Apache legacy library.
         */
        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.yandex.mobile.ads.banner.BannerAdView",
                    "com.yandex.mobile.ads.interstitial.InterstitialAd",
                    "com.yandex.mobile.ads.rewarded.RewardedAd",
                    "org.apache.http.HttpResponse",
            };
        }

        @Override
        public YandexNetwork build() {
            return new YandexNetwork(this);
        }
    }

    /**
     * Bundle of final fields created once per successful initialize; yandexKey holds the ad unit's
     * block_id, not the Metrica id, and jsonData is the whole ad unit JSON object.
     */
    public static final class RequestParams {
        public final String yandexKey;
        public final AdRequest adRequest;
        public final JSONObject jsonData;

        public RequestParams(String yandexKey, AdRequest adRequest, JSONObject jsonData) {
            this.yandexKey = yandexKey;
            this.adRequest = adRequest;
            this.jsonData = jsonData;
        }
    }

    /**
     * Pushes GDPR consent to the ads library before targeting is applied, so consent is updated as
     * a side effect each time a request is built; if targeting adds nothing, a plain request
     * results.
     */
    private AdRequest getAdRequest(Context context, RestrictedData restrictedData) {
        AdRequest.Builder builder = new AdRequest.Builder();
        updateConsent(restrictedData);
        setTargeting(builder, context, restrictedData);
        return builder.build();
    }

    private void setTargeting(AdRequest.Builder builder, Context context, RestrictedData restrictedData) {
        // Age-restricted users get no location, gender or age, whatever the other permissions
        // allow.
        if (restrictedData.isUserAgeRestricted()) {
            return;
        }
        if (restrictedData.canSendLocation()) {
            Location location = restrictedData.getLocation(context).getDeviceLocation();
            if (location != null) {
                builder.setLocation(location);
            }
        }
        if (restrictedData.canSendUserSettings()) {
            UserSettings.Gender gender = restrictedData.getGender();
            if (gender != null) {
                // Only MALE and FEMALE map to the library's string values; any other gender sets
                // nothing.
                switch (gender) {
                    case MALE:
                        builder.setGender("male");
                        break;
                    case FEMALE:
                        builder.setGender("female");
                        break;
                    default:
                        break;
                }
            }
            Integer age = restrictedData.getAge();
            // Age is sent as a decimal string, e.g. 25 becomes "25"; a null age is left out.
            if (age != null) {
                builder.setAge(String.valueOf(age));
            }
        }
    }

    @Nullable
    @Override
    public UnifiedBanner<RequestParams> createBanner() {
        return new com.appodeal.ads.adapters.yandex.banner.a();
    }

    @Nullable
    @Override
    public UnifiedMrec<RequestParams> createMrec() {
        return new com.appodeal.ads.adapters.yandex.mrec.a();
    }

    @Nullable
    @Override
    public UnifiedInterstitial<RequestParams> createInterstitial() {
        return new com.appodeal.ads.adapters.yandex.interstitial.a();
    }

    @Nullable
    @Override
    public UnifiedVideo<RequestParams> createVideo() {
        return new com.appodeal.ads.adapters.yandex.video.a();
    }

    @Nullable
    @Override
    public UnifiedRewarded<RequestParams> createRewarded() {
        return new com.appodeal.ads.adapters.yandex.rewarded_video.a();
    }

    @Override
    public void setLogging(boolean logging) {
        MobileAds.enableLogging(logging);
    }

    @Override
    public String getVersion() {
        // Joins the two library versions with a slash, e.g. ads 5.2.0 and Metrica 5.0.1 give
        // "5.2.0/5.0.1", the same shape as getRecommendedVersion.
        return MobileAds.getLibraryVersion() + "/" + YandexMetrica.getLibraryVersion();
    }

    @Nullable
    @Override
    public String getRecommendedVersion() {
        return "5.2.0/5.0.1";
    }

    /**
     * Checks run in a fixed order, and each failure reports once and returns: no Apache legacy
     * manifest entry or a Metrica older than 2.40 gives InternalError, and a missing metrica_id or
     * block_id gives IncorrectAdunit. Metrica is activated only after both ids are read, and the
     * AdRequest is built here once, so its consent and targeting reflect the restricted data at
     * initialization.
     */
    @Override
    public void initialize(@NonNull ContextProvider contextProvider,
                           @NonNull AdUnit adUnit,
                           @NonNull AdNetworkMediationParams adNetworkMediationParams,
                           @NonNull NetworkInitializationListener<RequestParams> initializationListener) {
        Context activity = contextProvider.getApplicationContext();
        if (!UnifiedAdUtils.checkExistApacheLegacyInManifest(activity)) {
            initializationListener.onInitializationFailed(LoadingError.InternalError);
            return;
        }
        if (!isValidMetricaVersion()) {
            initializationListener.onInitializationFailed(LoadingError.InternalError);
            return;
        }

        final String metrica_id;
        final String block_id;
        try {
            metrica_id = adUnit.getJsonData().getString("metrica_id");
            block_id = adUnit.getJsonData().getString("block_id");
        } catch (JSONException e) {
            initializationListener.onInitializationFailed(LoadingError.IncorrectAdunit);
            return;
        }

        //initializing yandex sdk
        YandexMetrica.activate(activity, YandexMetricaConfig.newConfigBuilder(metrica_id).build());

        //yandex key and AdRequest required for fetch and show, store at Appodeal to send it later
        initializationListener.onInitializationFinished(
                new RequestParams(block_id, getAdRequest(
                        activity, adNetworkMediationParams.getRestrictedData()),
                        adUnit.getJsonData()));
    }

    private boolean isValidMetricaVersion() {
        // Passes when compareTo returns more than -1, so Metrica 2.40 itself or anything newer,
        // e.g. 5.0.1, is accepted.
        return new Version(YandexMetrica.getLibraryVersion()).compareTo(new Version("2.40")) > -1;
    }

    @VisibleForTesting
    public void updateConsent(RestrictedData restrictedData) {
        if (restrictedData.isUserInGdprScope()) {
            MobileAds.setUserConsent(restrictedData.isUserHasConsent());
        }
    }

    @Nullable
    public static LoadingError mapError(@Nullable AdRequestError error) {
        if (error == null) {
            return null;
        }
        switch (error.getCode()) {
            case 1:
                return LoadingError.InternalError;
            case 2:
                return LoadingError.IncorrectAdunit;
            case 3:
                return LoadingError.ConnectionError;
            case 4:
                return LoadingError.NoFill;
            default:
                return null;
        }

    }
}
