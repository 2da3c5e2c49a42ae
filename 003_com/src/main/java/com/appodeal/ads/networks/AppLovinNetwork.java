/*
 * Connects the AppLovin SDK, with one adapter per format including MREC. initialize takes one of
 * two paths. Native requests get empty load params with no SDK and no zone. Every other request
 * gets an SDK instance for "applovin_key", which is then initialized and given consent, the
 * session id as mediation provider, the age restriction and, in test mode, test ads. The zone id
 * and the SDK are passed on with it. getHtmlFromAd extracts an ad's HTML by reflection, and the
 * factory can delete AppLovin's cache directories.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdCoppaSettings;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdInterstitial;
import com.appodeal.ads.AdNative;
import com.appodeal.ads.AdNativeRequestInfo;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdRequestInfo;
import com.appodeal.ads.AdTestSettings;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdVideo;
import com.appodeal.ads.CommonUtils;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLovinNetwork extends AdNetwork<AppLovinNetwork.AppLovinLoadParams> {
    public AppLovinNetwork(AdNetworkBuilder networkBuilder) {
        super(networkBuilder);
    }

    @Nullable
    @Override
    public AdInterstitial createInterstitialAd(AdData adData) {
        return new com.appodeal.ads.interstitial.AppLovinInterstitial(this);
    }

    @Nullable
    @Override
    public AdVideo createVideoAd(AdData adData) {
        return new com.appodeal.ads.video.AppLovinVideo(this);
    }

    @Nullable
    @Override
    public AdBanner createBannerAd(AdData adData) {
        return new com.appodeal.ads.banner.AppLovinBanner(this);
    }

    @Nullable
    @Override
    public AdAdapter createRewardedAd(AdData adData) {
        return new com.appodeal.ads.rewarded.AppLovinRewarded(this);
    }

    @Nullable
    @Override
    public AdBanner createMrecAd(AdData adData) {
        return new com.appodeal.ads.mrec.AppLovinMrec(this);
    }

    @Nullable
    @Override
    public AdNative createNativeAd(AdData adData) {
        return new com.appodeal.ads.native_ad.AppLovinNative(this);
    }

    @Override
    public String getVersion() {
        // A fixed string, not read from the SDK.
        return "8.1.0";
    }

    @Override
    protected void initialize(
            @NonNull Activity activity,
            @NonNull AdRequestInfo adRequest,
            @NonNull AdData adData,
            @NonNull AdRequestCallback<AppLovinLoadParams> callback) {
        // The native path skips all SDK setup here, including consent and the age restriction.
        if (adRequest instanceof AdNativeRequestInfo) {
            callback.onInitialized(new AppLovinLoadParams());
        } else {
            // optString returns "" when a key is absent. A missing SDK key or zone id does not
            // throw; the empty strings are passed along instead.
            String sdkKey = adData.getJsonData().optString("applovin_key");
            String zoneId = adData.getJsonData().optString("zone_id");
            AppLovinSdk sdk = AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), activity);
            sdk.initializeSdk();
            applyUserConsent(activity);
            applyMediationProvider(sdk, adData.getSessionId());
            // Set on every non-native initialize from the COPPA flag, whether it is true or false.
            AppLovinPrivacySettings.setIsAgeRestrictedUser(AdCoppaSettings.childDirected, activity);
            if (AdTestSettings.testMode) {
                // Test ads are only switched on here, never off.
                sdk.getSettings().setTestAdsEnabled(true);
            }
            callback.onInitialized(new AppLovinLoadParams(zoneId, sdk));
        }
    }

    @VisibleForTesting
    public void applyUserConsent(Context context) {
        // When consent is not to be applied, the SDK's consent setting is left as it was.
        if (shouldApplyConsent()) {
            AppLovinPrivacySettings.setHasUserConsent(AdUtils.hasUserConsent(), context);
        }
    }

    private void applyMediationProvider(@NonNull AppLovinSdk sdk, @Nullable String sessionId) {
        // A null or empty session id leaves the mediation provider unset.
        if (!TextUtils.isEmpty(sessionId)) {
            sdk.setMediationProvider(sessionId);
        }
    }

    /**
     * Both fields are null on the native path because it uses the no-argument constructor. Readers
     * must check them before use.
     */
    public static final class AppLovinLoadParams {
        @Nullable
        public final AppLovinSdk sdk;
        @Nullable
        public final String zoneId;

        AppLovinLoadParams(@Nullable String zoneId, @Nullable AppLovinSdk sdk) {
            this.zoneId = zoneId;
            this.sdk = sdk;
        }

        AppLovinLoadParams() {
            zoneId = null;
            sdk = null;
        }
    }

    public String getHtmlFromAd(AppLovinAd ad) {
        try {
            if (ad == null)
                return null;

            // Reads the private field "f", then the nested value "a" through
            // CommonUtils.getFieldValue. A value that is not a JSONObject fails the cast and is
            // caught below.
            Field field = ad.getClass().getDeclaredField("f");
            field.setAccessible(true);
            Object adBase = field.get(ad);

            JSONObject adObject = (JSONObject) CommonUtils.getFieldValue(adBase, "a", true, 2);
            if (adObject == null)
                return null;

            // A top-level "html" takes priority. Otherwise the first entry of "ads" supplies its
            // "html", or null. An empty "ads" array makes get(0) throw, which is caught below.
            if (adObject.has("html")) {
                return adObject.getString("html");
            } else if (adObject.has("ads")) {
                JSONArray jsonArray = adObject.getJSONArray("ads");
                adObject = (JSONObject) jsonArray.get(0);
                return adObject.optString("html", null);
            }

            return null;
        } catch (Throwable throwable) {
            Appodeal.logException(throwable);
            return null;
        }
    }

    /**
     * Describes the network as "applovin", with two AppLovin activities and two SDK classes
     * required. createNetwork delegates to createAppLovinNetwork.
     */
    public static class AppLovinFactory extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "applovin";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.applovin.adview.AppLovinInterstitialActivity")
                            .build(),
                    new ActivityInfo.Builder("com.applovin.adview.AppLovinConfirmationActivity")
                            .build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.applovin.sdk.AppLovinSdk",
                    "com.applovin.sdk.AppLovinSdkSettings"
            };
        }

        public AppLovinNetwork createAppLovinNetwork() {
            return new AppLovinNetwork(this);
        }

        @Override
        public AdNetwork createNetwork() {
            return createAppLovinNetwork();
        }

        /**
         * Deletes the "al" directory under external files and then the one under cache. An
         * exception in the first delete is logged and also skips the second.
         */
        public static void clearCache(Activity activity) {
            try {
                FileUtils.delete(new File(activity.getExternalFilesDir(null), "al"));
                FileUtils.delete(new File(activity.getCacheDir(), "al"));
            } catch (Exception e) {
                Appodeal.logException(e);
            }
        }
    }
}
