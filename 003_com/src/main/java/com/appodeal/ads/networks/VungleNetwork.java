/*
 * Bridges the Vungle SDK for video and rewarded video. initialize pushes consent first. If the SDK
 * is not yet initialized, it starts the SDK with the full placement list from config and reports
 * success later from the InitCallback; otherwise it reports success at once. getVideoUrl reads SDK
 * internals by reflection to find the video URL of the first cached ad for a placement. The
 * factory lists the SDK class and the library classes it pulls in.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdErrorType;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdUtils2;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.rewardedvideo.VungleRewardedVideo;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.video.VungleVideo;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Storage;
import com.vungle.warren.Vungle;
import com.vungle.warren.model.Advertisement;
import com.vungle.warren.model.Placement;
import com.vungle.warren.persistence.Persistor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VungleNetwork extends AdNetwork<VungleNetwork.VungleNetworkParams> {

    public VungleNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Override
    @Nullable
    public AdBanner createVideo(AdData adData) {
        return new VungleVideo(this);
    }

    @Override
    @Nullable
    public AdBanner createRewardedVideo(AdData adData) {
        return new VungleRewardedVideo(this);
    }

    @Override
    public String getVersion() {
        // Returns a fixed string, not a value queried from the SDK.
        return "6.3.12";
    }

    @Override
    protected void initialize(@NonNull final Activity activity, @NonNull AdRequest2 adRequest2, @NonNull AdData adData, @NonNull final AdRequestCallback<VungleNetworkParams> callback) throws JSONException {
        // placement_id is read with getString before anything else, so a missing key throws
        // JSONException out of initialize and no callback is made.
        final String placementId = adData.getJsonData().getString("placement_id");
        // Consent is sent on every request, including when the SDK is already running.
        updateConsent();

        if (!Vungle.isInitialized()) {

            String appId = adData.getJsonData().getString("app_id");
            // app_id and placements are required only when the SDK is started here. Each array
            // element goes through toString, so a number becomes its decimal text.
            JSONArray placementReferences = adData.getJsonData().getJSONArray("placements");

            final List<String> allPlacements = new ArrayList<>();
            for (int i = 0; i < placementReferences.length(); i++) {
                allPlacements.add(placementReferences.get(i).toString());
            }

            // The SDK calls back later. onError turns any cause into NoFill, and
            // onAutoCacheAdAvailable is ignored.
            Vungle.init(allPlacements, appId, activity.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    // onInitializationSuccess declares JSONException, and here that exception is
                    // reported as IncorrectAdunit.
                    try {
                        callback.onInitializationSuccess(new VungleNetworkParams(placementId));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onInitializationFailed(AdErrorType.IncorrectAdunit);
                    }
                }

                @Override
                public void onError(Throwable cause) {
                    callback.onInitializationFailed(AdErrorType.NoFill);
                }

                @Override
                public void onAutoCacheAdAvailable(String s) {
                    // no action
                }
            });
        } else {
            // On this path the placement list in this config is not read; only placement_id is
            // passed on.
            callback.onInitializationSuccess(new VungleNetworkParams(placementId));
        }
    }

    @VisibleForTesting
    public void updateConsent() {
        // Acts only when consent is required. OPTED_IN or OPTED_OUT follows AdUtils.hasConsent,
        // and Appodeal's version is passed as the second argument.
        if (isConsentRequired()) {
            Vungle.updateConsentStatus(AdUtils.hasConsent() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT,
                    Appodeal.getVersion());
        }
    }

    // Reads the video URL of the first cached advertisement for the placement from the SDK internals
    public String getVideoUrl(String placementId) {
        try {
            // Follows the _instance, storage and persistor fields by name. A null persistor
            // returns null, and any exception on the way is logged and also ends in null.
            Vungle vungle = AdUtils2.getStaticField(Vungle.class, "_instance");
            Storage storage = AdUtils2.getField(vungle, "storage", false, 0);
            Persistor persistor = AdUtils2.getField(storage, "persistor", false, 0);
            if (persistor == null) {
                return null;
            }

            Placement placement = persistor.find(placementId, Placement.class);
            if (placement == null) {
                return null;
            }

            List<String> adIds = placement.getAdvertisementIDs();
            if (adIds == null || adIds.size() == 0) {
                return null;
            }

            // Only the first advertisement id of the placement is looked up; any other cached ads
            // are not read.
            Advertisement ad = persistor.find(adIds.get(0), Advertisement.class);
            return AdUtils2.getField(ad, "videoUrl", false, 0);
        } catch (Exception e) {
            Appodeal.logMessage(e.getMessage());
        }
        return null;
    }

    public static class VungleNetworkFactory extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "vungle";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.vungle.warren.ui.VungleActivity").build(),
                    new ActivityInfo.Builder("com.vungle.warren.ui.VungleWebViewActivity").build(),
                    new ActivityInfo.Builder("com.vungle.warren.ui.VungleFlexViewActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            // Lists the SDK class together with the third-party library classes it is built on.
            return new String[]{"com.vungle.warren.Vungle", "com.moat.analytics.mobile.vng.MoatOptions", "retrofit2.converter.gson.GsonConverterFactory", "com.tonyodev.fetch.Fetch", "okhttp3.logging.HttpLoggingInterceptor", "okhttp3.HttpUrl", "okio.Okio", "retrofit2.Retrofit"};
        }

        /**
         * Returns the concrete VungleNetwork type, while build returns the same object typed as
         * AdNetwork.
         */
        public VungleNetwork createNetwork() {
            return new VungleNetwork(this);
        }

        @Override
        public AdNetwork build() {
            return createNetwork();
        }
    }

    public static final class VungleNetworkParams {
        public final String placementId;

        VungleNetworkParams(String placementId) {
            this.placementId = placementId;
        }
    }
}
