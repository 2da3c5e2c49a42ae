/*
 * Connects the Amazon ads SDK. initialize reads the required "amazon_key" and the optional
 * "consent_string" from the ad unit JSON. It registers the key with the static AdRegistration,
 * enables SDK testing in test mode, and writes or clears IAB consent keys in the app's default
 * shared preferences. It then passes targeting options to the callback. getVersion and
 * getHtmlFromAd reach into SDK internals by reflection and fall back to "unknown" or null on any
 * failure.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdCoppaSettings;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdInterstitial;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdRequestInfo;
import com.appodeal.ads.AdTestSettings;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdVideo;
import com.appodeal.ads.CommonUtils;
import com.appodeal.ads.utils.ActivityInfo;

import java.lang.reflect.Field;

import org.json.JSONException;

public class AmazonNetwork extends AdNetwork<AmazonNetwork.AmazonLoadParams> {
    public AmazonNetwork(AdNetworkBuilder networkBuilder) {
        super(networkBuilder);
    }

    @Nullable
    @Override
    public AdInterstitial createInterstitialAd(AdData adData) {
        return new com.appodeal.ads.interstitial.AmazonInterstitial(this);
    }

    @Nullable
    @Override
    public AdVideo createVideoAd(AdData adData) {
        return new com.appodeal.ads.video.AmazonVideo(this);
    }

    @Nullable
    @Override
    public AdAdapter createRewardedAd(AdData adData) {
        return new com.appodeal.ads.rewarded.AmazonRewarded(this);
    }

    @Override
    protected void initialize(
            @NonNull Activity activity,
            @NonNull AdRequestInfo adRequest,
            @NonNull AdData adData,
            @NonNull AdRequestCallback<AmazonLoadParams> callback) {
        String appKey;
        try {
            // A missing key makes getString throw. The exception is rethrown unchecked, and the
            // callback is never called.
            appKey = adData.getJsonData().getString("amazon_key");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        String consentString = CommonUtils.optString(adData.getJsonData(), "consent_string");
        AdRegistration.setAppKey(appKey);
        // Testing is only switched on here. When test mode is off, nothing is done to switch it
        // off.
        if (AdTestSettings.testMode) {
            AdRegistration.enableTesting(true);
        }
        // Runs on every initialize, so the stored IAB keys follow the current consent state before
        // the load params are handed over.
        applyConsent(activity, consentString);

        AdTargetingOptions adOptions = new AdTargetingOptions();
        // Geolocation is on only if neither flag blocks it. For example, a user who is not
        // child-directed and has personalization enabled gets true; either flag set gives false.
        adOptions.enableGeoLocation(!AdCoppaSettings.childDirected && !AdUtils.isPersonalizationDisabled());
        callback.onInitialized(new AmazonLoadParams(adOptions));
    }

    public static final class AmazonLoadParams {
        public final AdTargetingOptions adOptions;

        AmazonLoadParams(AdTargetingOptions adOptions) {
            this.adOptions = adOptions;
        }
    }

    @VisibleForTesting
    public void applyConsent(Context context, String consentString) {
        // Uses the app's default preferences, where the IAB keys are shared with anything else
        // that reads them.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (shouldApplyConsent()) {
            editor.putString("IABConsent_SubjectToGDPR", AdUtils.isSubjectToGdpr() ? "1" : "0");
            // An empty or missing consent string skips the write. Any IABConsent_ConsentString
            // value stored earlier therefore stays in place.
            if (!TextUtils.isEmpty(consentString)) {
                editor.putString("IABConsent_ConsentString", consentString);
            }
        } else {
            // When consent is not to be applied, both IAB keys are removed rather than set.
            editor.remove("IABConsent_SubjectToGDPR");
            editor.remove("IABConsent_ConsentString");
        }
        // apply commits the edits to memory at once and writes them to disk in the background.
        editor.apply();
    }

    @Override
    public void setLoggingEnabled(boolean enabled) {
        AdRegistration.enableLogging(enabled);
    }

    @Override
    public String getVersion() {
        String version = "unknown";
        try {
            // Reads the static buildVersion field, so the object passed to field.get is ignored. A
            // missing class or field, or a non-String value, is logged and leaves "unknown".
            Class<?> aClass = Class.forName("com.amazon.device.ads.Version");
            Field field = aClass.getDeclaredField("buildVersion");
            field.setAccessible(true);
            version = (String) field.get(aClass);
        } catch (Exception e) {
            Appodeal.logException(e);
        }
        return version;
    }

    /**
     * Walks private fields in the order ad → adController → adContainer → html. A null at any
     * step, a non-String html, or any reflection exception gives null. Unlike getVersion, nothing
     * is logged.
     */
    public String getHtmlFromAd(Ad ad) {
        try {
            Field adControllerField = ad.getClass().getDeclaredField("adController");
            adControllerField.setAccessible(true);
            Object adController = adControllerField.get(ad);
            if (adController == null) {
                return null;
            }

            Field adContainerField = adController.getClass().getDeclaredField("adContainer");
            adContainerField.setAccessible(true);
            Object adContainer = adContainerField.get(adController);
            if (adContainer == null) {
                return null;
            }

            Field htmlField = adContainer.getClass().getDeclaredField("html");
            htmlField.setAccessible(true);
            Object html = htmlField.get(adContainer);
            if (html == null) {
                return null;
            }

            if (!(html instanceof String))
                return null;

            return (String) html;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Describes the network as "amazon_ads", with the Amazon AdActivity and two SDK classes
     * required. Both create methods build a new AmazonNetwork.
     */
    public static class AmazonFactory extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "amazon_ads";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.amazon.device.ads.AdActivity")
                            .build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.amazon.device.ads.AdLayout",
                    "com.amazon.device.ads.AdRegistration"
            };
        }

        @Override
        public AdNetwork createNetwork() {
            return createAmazonNetwork();
        }

        public AmazonNetwork createAmazonNetwork() {
            return new AmazonNetwork(this);
        }
    }
}
