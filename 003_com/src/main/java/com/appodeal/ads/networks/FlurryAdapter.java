/*
 * Connects the Flurry SDK. initialize checks the OS level and reads app_key, placement_key and
 * optional consent strings. It then either builds and starts a Flurry session or, when one is
 * already active, just refreshes consent. On the starting path, onInitialized fires from the
 * session listener, not from initialize itself, so success arrives asynchronously. On the
 * active-session path it fires at once. Consent, origin, logging and user settings are applied
 * before the session starts, and FlurryData carries the placement key and a targeting object
 * through the callback.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdCoppaSettings;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdErrorType;
import com.appodeal.ads.AdInterstitial;
import com.appodeal.ads.AdNative;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdRequestParams;
import com.appodeal.ads.AdTestSettings;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.banner.FlurryBanner;
import com.appodeal.ads.interstitial.FlurryInterstitial;
import com.appodeal.ads.mrec.FlurryMrec;
import com.appodeal.ads.native_ad.FlurryNative;
import com.appodeal.ads.rewarded.FlurryRewarded;
import com.appodeal.ads.utils.ActivityInfo;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.flurry.android.FlurryConsent;
import com.flurry.android.ads.FlurryAdTargeting;
import com.flurry.sdk.ads.bn;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlurryAdapter extends AdNetwork<FlurryAdapter.FlurryData> {
    /**
     * 0 leaves SDK logging off; 2 is passed as the log level when enabled. It is read only when a
     * new session is built.
     */
    private int logLevel = 0;

    public static final class FlurryData {
        /**
         * Holds the placement_key value, not the app_key used to start the session.
         */
        public final String key;
        public final FlurryAdTargeting targeting;

        FlurryData(String key) {
            this.key = key;
            targeting = new FlurryAdTargeting();
            // Read at construction, so each successful initialize picks up the current test-mode
            // setting.
            if (AdTestSettings.testMode) {
                targeting.setEnableTestAds(true);
            }
        }
    }

    public static class FlurryNetwork extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "flurry";
        }

        @Override
        public ActivityInfo[] getAdActivities() {
            return new ActivityInfo[] {
                    new ActivityInfo.Builder("com.flurry.android.FlurryFullscreenTakeoverActivity").build(),
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[] {
                    "com.flurry.android.ads.FlurryAdBanner",
                    "com.flurry.android.ads.FlurryAdNative",
                    "com.flurry.android.ads.FlurryAdInterstitial",
                    "com.flurry.android.FlurryAgent"
            };
        }

        /**
         * Returns true, enabling this network without opt-in; the other builders shown here do not
         * override this.
         */
        @Override
        public boolean isEnabledByDefault() {
            return true;
        }

        public FlurryAdapter createAdapter() {
            return new FlurryAdapter(this);
        }

        @Override
        public AdNetwork buildAdapter() {
            return createAdapter();
        }
    }

    public FlurryAdapter(AdNetworkBuilder adNetworkBuilder) {
        super(adNetworkBuilder);
    }

    @Nullable
    @Override
    public AdInterstitial createInterstitialAd(AdData adData) {
        return new FlurryInterstitial(this);
    }

    @Override
    @Nullable
    public AdBanner createBannerAd(AdData adData) {
        return new FlurryBanner(this);
    }

    @Override
    @Nullable
    public AdAdapter createRewardedAd(AdData adData) {
        return new FlurryRewarded(this);
    }

    @Override
    @Nullable
    public AdBanner createMrecAd(AdData adData) {
        return new FlurryMrec(this);
    }

    @Override
    @Nullable
    public AdNative createNativeAd(AdData adData) {
        return new FlurryNative(this);
    }

    @Override
    public void setLoggingEnabled(boolean loggingEnabled) {
        if (loggingEnabled) {
            logLevel = 2;
        } else {
            logLevel = 0;
        }
    }

    @Override
    public String getVersion() {
        return FlurryAgent.getReleaseVersion();
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequestParams adRequest,
                              @NonNull AdData adData,
                              @NonNull final AdRequestCallback<FlurryData> callback) throws JSONException {
        // Below API 16, the request fails with InternalError before any config is read.
        if (Build.VERSION.SDK_INT < 16) {
            callback.onInitializationFailed(AdErrorType.InternalError);
            return;
        }

        // app_key and placement_key are required and throw JSONException when absent.
        // consent_strings is optional and becomes null when missing or not an object.
        final String apiKey = adData.getJsonData().getString("app_key");
        final String placementKey = adData.getJsonData().getString("placement_key");
        JSONObject consentJson = adData.getJsonData().optJSONObject("consent_strings");

        // An active session skips the builder entirely, so log level, origin and user settings are
        // applied only when a session is started here.
        if (!FlurryAgent.isSessionActive()) {
            FlurryAgent.Builder builder = new FlurryAgent.Builder()
                    .withListener(new FlurryAgentListener() {
                        @Override
                        public void onSessionStarted() {
                            // If building FlurryData throws, the failure is reported through the
                            // same callback instead of escaping into the listener.
                            try {
                                callback.onInitialized(new FlurryData(placementKey));
                            } catch (Exception e) {
                                callback.onInitializationFailed(AdErrorType.InternalError);
                            }
                        }
                    });
            // All builder settings go in before build, and build precedes onStartSession. On this
            // path, the listener above is the only place onInitialized is called.
            updateConsent(builder, consentJson);
            if (logLevel > 0) {
                builder.withLogEnabled(true).withLogLevel(logLevel);
            }
            // addOrigin and applyUserSettings act on FlurryAgent statically, not on the builder.
            addOrigin(adData.getSessionId());
            applyUserSettings(activity);
            builder.build(activity.getApplicationContext(), apiKey);

            FlurryAgent.onStartSession(activity.getApplicationContext());
            // Passes the current activity to the SDK's internal lifecycle callbacks
            try {
                // A failure here is only logged; the session has already started and
                // initialization still completes through the listener.
                Field f = bn.a().getClass().getDeclaredField("d");
                f.setAccessible(true);
                ((Application.ActivityLifecycleCallbacks) f.get(bn.a()))
                        .onActivityResumed(activity);
            } catch (Exception e) {
                Appodeal.logException(e);
            }
        } else {
            // With a session running, consent goes straight to the agent and success is reported
            // synchronously.
            applyConsent(consentJson);
            callback.onInitialized(new FlurryData(placementKey));
        }
    }

    private void applyConsent(@Nullable JSONObject consentJson) {
        updateConsent(null, consentJson);
    }

    @VisibleForTesting
    public void updateConsent(@Nullable FlurryAgent.Builder builder,
                               @Nullable JSONObject consentJson) {
        // Parsed first, so a null or empty consent object yields an empty map, and the method then
        // does nothing.
        Map<String, String> consentStrings = parseConsentStrings(consentJson);
        if (isLoggingEnabledForData()) {
            if (!consentStrings.isEmpty()) {
                // applyConsent passes null when a session is already active, so consent goes to
                // the agent. Otherwise it rides on the builder and applies when the session is
                // built.
                if (builder == null) {
                    FlurryAgent.updateFlurryConsent(new FlurryConsent(AdUtils.isGdprScope(), consentStrings));
                } else {
                    builder.withConsent(new FlurryConsent(AdUtils.isGdprScope(), consentStrings));
                }
            }
        }
    }

    private void addOrigin(@Nullable String sessionId) {
        if (!TextUtils.isEmpty(sessionId)) {
            // Skipped for a null or empty session id. The origin is tagged with
            // Appodeal.getVersion().
            FlurryAgent.addOrigin(sessionId, Appodeal.getVersion());
        }
    }

    private void applyUserSettings(Context context) {
        // Child-directed traffic skips location, gender and age entirely.
        if (!AdCoppaSettings.childDirected) {
            FlurryAgent.setReportLocation(!AdUtils.isDataRestricted());
            UserSettings userSettings = AdUtils.getUserSettings(context);
            if (userSettings != null) {
                UserSettings.Gender gender = userSettings.getGender();
                // FEMALE maps to 0 and MALE to 1. Any other value, or no gender at all, leaves the
                // agent's gender unset.
                if (gender == UserSettings.Gender.FEMALE) {
                    FlurryAgent.setGender((byte) 0);
                } else if (gender == UserSettings.Gender.MALE) {
                    FlurryAgent.setGender((byte) 1);
                }
                Integer age = userSettings.getAge();
                if (age != null) {
                    FlurryAgent.setAge(age);
                }
            }
        }
    }

    @VisibleForTesting
    Map<String, String> parseConsentStrings(@Nullable JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        if (jsonObject != null) {
            // Each key is read with getString, and a key whose read throws JSONException is left
            // out. Example: an object with a mapped to x gives the map {a=x}, and a null object
            // gives an empty map.
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                try {
                    map.put(key, jsonObject.getString(key));
                } catch (JSONException ignored) {}
            }
        }
        return map;
    }
}
