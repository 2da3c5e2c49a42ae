/*
 * Connects the Yandex mobile ads SDK to the Appodeal mediation AdNetwork contract. The nested
 * builder supplies the network name and the ad activity rule, then constructs the network.
 * initialize checks the manifest and the Metrica library version, reads metrica_id and block_id
 * from the ad unit JSON, and activates Metrica. It then writes the consent and age flags into the
 * SDK's static MobileAds settings and passes a RequestParams to the listener. Each create method
 * returns a new unified ad object typed on that RequestParams.
 */
package com.appodeal.ads.adapters.yandex;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.utils.Version;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

import org.json.JSONException;
import org.json.JSONObject;

public class YandexNetwork extends AdNetwork<YandexNetwork.RequestParams> {

    public static class builder extends AdNetworkBuilder {
        public String getName() {
            return "yandex";
        }

        public String getAdapterVersion() {
            return "0";
        }

        /**
         * Declares the SDK's own ad activity so mediation can recognise it when it is opened.
         */
        public ActivityRule[] getAdActivityRules() {
            return new ActivityRule[] {
                    new ActivityRule.Builder("com.yandex.mobile.ads.common.AdActivity").build()
            };
        }

        @Override
        public YandexNetwork build() {
            return new YandexNetwork(this);
        }
    }

    public YandexNetwork(AdNetworkBuilder agr) {
        super(agr);
    }

    /**
     * updateConsent runs before the request is built, so every call also changes the process-wide
     * MobileAds consent and age settings, not just this request.
     */
    private AdRequest getAdRequest(Context context, RestrictedData restrictedData) {
        AdRequest.Builder builder = new AdRequest.Builder();
        updateConsent(restrictedData);
        setTargeting(builder, context, restrictedData);
        return builder.build();
    }

    private void updateConsent(RestrictedData restrictedData) {
        // Outside GDPR scope setUserConsent is not called, so any consent value set by an earlier
        // call stays in effect.
        if (restrictedData.isUserInGdprScope()) {
            MobileAds.setUserConsent(restrictedData.isUserHasConsent());
        }
        // The age flag is written in both branches, so a true left from an earlier restricted user
        // is cleared back to false.
        if (restrictedData.isUserAgeRestricted()) {
            MobileAds.setAgeRestrictedUser(true);
        } else {
            MobileAds.setAgeRestrictedUser(false);
        }
    }

    private void setTargeting(AdRequest.Builder builder, Context context, RestrictedData restrictedData) {
        // Location is attached only for users who are not age restricted and whose data allows
        // location; a null device location leaves the request without one.
        if (!restrictedData.isUserAgeRestricted() && restrictedData.canSendLocation()) {
            Location loc = restrictedData.getLocation(context).getDeviceLocation();
            if (loc != null) {
                builder.setLocation(loc);
            }
        }
    }

    private boolean isValidMetricaVersion() {
        // Passes unless compareTo returns -1 against 2.40, i.e. the installed Metrica version
        // orders below it; an equal version gives 0 and passes.
        return new Version(YandexMetrica.getLibraryVersion()).compareTo(new Version("2.40")) > -1;
    }

    @Nullable
    public static LoadingError mapError(@Nullable AdRequestError adRequestError) {
        if (adRequestError != null) {
            // Codes 1 to 4 map directly; for example, code 4 gives NoFill. Any other code, or a
            // null error, returns null, so callers must handle a null result.
            switch (adRequestError.getCode()) {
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
    public UnifiedRewarded<RequestParams> createRewarded() {
        return new com.appodeal.ads.adapters.yandex.rewarded_video.a();
    }

    @Override
    public void setLogging(boolean enabled) {
        MobileAds.enableLogging(enabled);
    }

    @Override
    public String getVersion() {
        // Joins the ads SDK and Metrica versions with a slash, the same two-part form used by
        // getRecommendedVersion.
        return MobileAds.getLibraryVersion() + "/" + YandexMetrica.getLibraryVersion();
    }

    @Nullable
    @Override
    public String getRecommendedVersion() {
        return "5.5.0/5.2.0";
    }

    @Override
    public void initialize(@NonNull ContextProvider contextProvider, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams mediationParams, @NonNull NetworkInitializationListener<RequestParams> listener) {
        Context context = contextProvider.getApplicationContext();
        // Both preconditions fail fast with InternalError before any key is read or any SDK state
        // is touched.
        if (!UnifiedAdUtils.checkExistApacheLegacyInManifest(context)) {
            listener.onInitializationFailed(LoadingError.InternalError);
            return;
        }
        if (!isValidMetricaVersion()) {
            listener.onInitializationFailed(LoadingError.InternalError);
            return;
        }

        String metricaKey;
        String blockId;
        // JSONObject.getString throws JSONException when a key is missing, so a missing metrica_id
        // or block_id reports IncorrectAdunit and Metrica is never activated.
        try {
            metricaKey = adUnit.getJsonData().getString("metrica_id");
            blockId = adUnit.getJsonData().getString("block_id");
        } catch (JSONException e) {
            listener.onInitializationFailed(LoadingError.IncorrectAdunit);
            return;
        }
        YandexMetrica.activate(context, YandexMetricaConfig.newConfigBuilder(metricaKey).build());
        RestrictedData restrictedData = mediationParams.getRestrictedData();
        // Building the request here applies consent and targeting at initialization time; the
        // resulting request is reused through RequestParams.
        listener.onInitializationFinished(new RequestParams(blockId, getAdRequest(context, restrictedData), adUnit.getJsonData()));
    }

    public static final class RequestParams {
        /**
         * Holds the block_id value read during initialize, not the metrica_id key.
         */
        public final String yandexKey;
        public final AdRequest adRequest;
        public final JSONObject jsonData;

        public RequestParams(String yandexKey, AdRequest adRequest, JSONObject jsonData) {
            this.yandexKey = yandexKey;
            this.adRequest = adRequest;
            this.jsonData = jsonData;
        }
    }
}
