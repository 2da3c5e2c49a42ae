/*
 * Registers Yandex mobile ads as a mediation network. The nested builder tells the mediation layer
 * which manifest activity, receiver, services and classes are needed, and it constructs the
 * network. initialize first checks the metrica library version and activates metrica with the ad
 * unit's metrica_id. It then builds one AdRequest carrying consent and targeting and hands it to
 * the listener inside RequestParams. The create methods return per-format adapters that later
 * receive those RequestParams in load, and mapError turns Yandex error codes into LoadingError
 * values for the listener classes.
 */
package com.appodeal.ads.adapters.yandex;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.adapters.yandex.banner.YandexBanner;
import com.appodeal.ads.adapters.yandex.interstitial.YandexInterstitial;
import com.appodeal.ads.adapters.yandex.mrec.YandexMrec;
import com.appodeal.ads.adapters.yandex.video.YandexVideo;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.utils.Version;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The type parameter RequestParams is the per-network object that initialize produces and that
 * every format adapter's load receives.
 */
public class YandexNetwork extends AdNetwork<YandexNetwork.RequestParams> {

    public YandexNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public UnifiedBanner<RequestParams> createBanner() {
        return new YandexBanner();
    }

    @Nullable
    @Override
    public UnifiedMrec<RequestParams> createMrec() {
        return new YandexMrec();
    }

    @Nullable
    @Override
    public UnifiedInterstitial<RequestParams> createInterstitial() {
        return new YandexInterstitial();
    }

    @Nullable
    @Override
    public UnifiedVideo<RequestParams> createVideo() {
        return new YandexVideo();
    }

    @Override
    public void setLogging(boolean logging) {
        MobileAds.enableLogging(logging);
    }

    @Override
    public String getVersion() {
        // Reports both SDK versions joined by a slash, the ads library first and the metrica
        // library second.
        return MobileAds.getLibraryVersion() + "/" + YandexMetrica.getLibraryVersion();
    }

    @Override
    public boolean worksInM() {
        // Support on newer Android depends on whether the app manifest declares the Apache legacy
        // library, which the required class list below also references through org.apache.http.
        return UnifiedAdUtils.checkExistApacheLegacyInManifest();
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams mediationParams, @NonNull NetworkInitializationListener<RequestParams> listener) throws Exception {
        // Below the minimum metrica version, initialization fails with InternalError, and nothing
        // is activated or returned.
        if (!isValidMetricaVersion()) {
            listener.onInitializationFailed(LoadingError.InternalError);
            return;
        }
        // getString throws JSONException when the key is missing, so an ad unit without metrica_id
        // or block_id makes initialize throw instead of calling the listener.
        String metricaId = adUnit.getJsonData().getString("metrica_id");
        String yandexKey = adUnit.getJsonData().getString("block_id");
        YandexMetricaConfig.Builder metricaConfig = YandexMetricaConfig.newConfigBuilder(metricaId);
        // Metrica is activated before the ad request is built, after the version check above has
        // passed.
        YandexMetrica.activate(activity, metricaConfig.build());
        // One AdRequest is built here and shared through RequestParams by every format adapter,
        // together with the raw ad unit JSON that the banner reads for its size.
        listener.onInitializationFinished(new RequestParams(yandexKey, getAdRequest(activity, mediationParams.getRestrictedData()), adUnit.getJsonData()));
    }

    private AdRequest getAdRequest(Context context, RestrictedData restrictedData) {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // Consent is set on the SDK globally rather than on the builder, and it is applied before
        // targeting is added.
        updateConsent(restrictedData);
        setTargeting(adRequestBuilder, context, restrictedData);
        return adRequestBuilder.build();
    }

    @VisibleForTesting
    public void updateConsent(RestrictedData restrictedData) {
        // Outside GDPR scope, the SDK consent flag is left unchanged.
        if (restrictedData.isUserInGdprScope()) {
            MobileAds.setUserConsent(restrictedData.isUserHasConsent());
        }
    }

    private void setTargeting(AdRequest.Builder adRequestBuilder, Context context, RestrictedData restrictedData) {
        // An age-restricted user gets no location, gender or age on the request at all.
        if (!restrictedData.isUserAgeRestricted()) {
            if (restrictedData.canSendLocation()) {
                Location location = restrictedData.getLocation(context).getDeviceLocation();
                // The device location may be null, in which case the request carries no location.
                if (location != null) {
                    adRequestBuilder.withLocation(location);
                }
            }
            if (restrictedData.canSendUserSettings()) {
                UserSettings.Gender gender = restrictedData.getGender();
                if (gender != null) {
                    // Only MALE and FEMALE are forwarded; any other gender value adds nothing to
                    // the request.
                    switch (gender) {
                        case MALE:
                            adRequestBuilder.withGender("male");
                            break;
                        case FEMALE:
                            adRequestBuilder.withGender("female");
                            break;
                    }
                }
                Integer age = restrictedData.getAge();
                if (age != null) {
                    // Age is passed as a decimal string, so 25 becomes "25".
                    adRequestBuilder.withAge(String.valueOf(age));
                }
            }
        }
    }

    private boolean isValidMetricaVersion() {
        final Version libVersion = new Version(YandexMetrica.getLibraryVersion());
        final Version boundaryLibVersion = new Version("2.40");
        // compareTo greater than -1 accepts an equal or newer library, so exactly 2.40 passes and
        // anything ordered below it fails.
        return libVersion.compareTo(boundaryLibVersion) > -1;
    }

    /**
     * Immutable bundle built once in initialize: yandexKey is the block_id used as the ad unit id,
     * adRequest carries consent and targeting, and jsonData is the full ad unit config.
     */
    public static final class RequestParams {
        public final String yandexKey;
        public final AdRequest adRequest;
        public final JSONObject jsonData;

        RequestParams(String yandexKey, AdRequest adRequest, JSONObject jsonData) {
            this.yandexKey = yandexKey;
            this.adRequest = adRequest;
            this.jsonData = jsonData;
        }
    }

    /**
     * Shared by both listener classes; a null error or any code other than 1 to 4 yields null, so
     * the callback then gets no specific LoadingError.
     */
    @Nullable
    static LoadingError mapError(@Nullable AdRequestError error) {
        if (error != null) {
            // Yandex error codes
            switch (error.getCode()) {
                case 1:
                    return LoadingError.InternalError;
                case 2:
                    return LoadingError.IncorrectAdunit;
                case 3:
                    return LoadingError.ConnectionError;
                case 4:
                    return LoadingError.NoFill;
            }
        }
        return null;
    }

    /**
     * Describes the network to the mediation layer by name, adapter version and required manifest
     * entries and classes, and creates the network instance in build.
     */
    public static class builder extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "yandex";
        }

        @Override
        public String getAdapterVersion() {
            return BuildConfig.VERSION_NAME;
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.yandex.mobile.ads.AdActivity")
                            .build(),
            };
        }

        @Override
        public String[] getRequiredReceiverClassName() {
            return new String[]{
                    "com.yandex.metrica.MetricaEventHandler",
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getRequiredServiceWithData() {
            // Double-brace initialization fills the list inside an anonymous ArrayList subclass.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                Pair<String, String> metricaData = null;
                // The api-level metadata is attached to MetricaService only when the metrica class
                // can be loaded; otherwise the pair's data is null.
                if (UnifiedAdUtils.isClassAvailable(new String[]{"com.yandex.metrica.YandexMetrica"})) {
                    metricaData = new Pair<>("metrica:api:level", String.valueOf(YandexMetrica.getLibraryApiLevel()));
                }
                add(new Pair<>("com.yandex.metrica.MetricaService", metricaData));
                add(new Pair<String, Pair<String, String>>("com.yandex.metrica.ConfigurationService", null));
                // ConfigurationJobService is required only on API 26 (Android O) and above, so
                // older devices expect two services and newer ones expect three.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    add(new Pair<String, Pair<String, String>>("com.yandex.metrica.ConfigurationJobService", null));
                }
            }};
        }

        @Override
        public String[] getRequiredClasses() {
            // org.apache.http.HttpResponse goes with the Apache legacy check in worksInM.
            return new String[]{
                    "com.yandex.mobile.ads.AdView",
                    "com.yandex.mobile.ads.InterstitialAd",
                    "org.apache.http.HttpResponse",
            };
        }

        @Override
        public YandexNetwork build() {
            return new YandexNetwork(this);
        }
    }

}
