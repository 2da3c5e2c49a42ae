/*
 * Connects the InMobi SDK to the mediation layer as one AdNetwork. The nested Factory names the
 * network, declares its activity and required classes, and builds the network object, whose create
 * methods return an InMobi-specific object for each ad format. initialize reads the account and
 * placement ids from the server JSON and initialises the SDK. It then pushes GDPR consent and,
 * unless COPPA is on, location and user targeting, and finally hands a Params holding the
 * placement id to the callback. The mute flag and the two consent flags are plain instance fields
 * that other code reads through the getters.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.Ad2;
import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdCoppaSettings;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdNative;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdUtils2;
import com.appodeal.ads.AdVideo;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.NetworkRequiredClass;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiNetwork extends AdNetwork<InMobiNetwork.Params> {

    /**
     * Backs isMuteVideo and setMuteVideo; it starts false, so video is not muted until a caller
     * sets it.
     */
    private boolean enabled = false;
    private boolean consent = false;
    private boolean ccpaConsent = false;

    public InMobiNetwork(AdNetworkBuilder networkBuilder) {
        super(networkBuilder);
    }

    @Nullable
    @Override
    public Ad2 createAd(AdData adData) {
        return new com.appodeal.ads.ad2.InMobiAd2(this);
    }

    @Nullable
    @Override
    public AdVideo createVideo(AdData adData) {
        return new com.appodeal.ads.video.InMobiVideo(this);
    }

    @Nullable
    @Override
    public AdBanner createBanner(AdData adData) {
        return new com.appodeal.ads.banner.InMobiBannerAd(this);
    }

    @Nullable
    @Override
    public AdAdapter createAdapter(AdData adData) {
        return new com.appodeal.ads.adapter.InMobiAdapter(this);
    }

    @Nullable
    @Override
    public AdBanner createBannerVariant(AdData adData) {
        return new com.appodeal.ads.bannervariant.InMobiBannerVariant(this);
    }

    @Nullable
    @Override
    public AdNative createNative(AdData adData) {
        return new com.appodeal.ads.native_ad.InMobiNative(this);
    }

    @Override
    public void setLogging(boolean test) {
        // A true argument maps to the DEBUG log level and false to NONE, so SDK logging is all or
        // nothing.
        if (test) {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        } else {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.NONE);
        }
    }

    @Override
    public String getVersion() {
        return InMobiSdk.getVersion();
    }

    @Override
    public boolean isMuteVideo() {
        return enabled;
    }

    @Override
    public void setMuteVideo(boolean muteVideo) {
        this.enabled = muteVideo;
    }

    /**
     * Only stores the flag and never calls the SDK; updateGdprConsent takes its consent values
     * from AdUtils instead.
     */
    @Override
    public void setConsent(boolean consent) {
        this.consent = consent;
    }

    @Override
    public boolean isConsent() {
        return consent;
    }

    @Override
    public void setCcpaConsent(boolean ccpaConsent) {
        this.ccpaConsent = ccpaConsent;
    }

    @Override
    public boolean isCcpaConsent() {
        return ccpaConsent;
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequest2 adRequest, @NonNull AdData adData, @NonNull AdRequestCallback<Params> requestCallback) throws JSONException {
        // getString throws JSONException when either key is missing, so a bad config fails before
        // the SDK is initialised, and the exception propagates out of initialize.
        final String accId = adData.getJson().getString("acc_id");
        final String placementId = adData.getJson().getString("placement_id");

        // Consent and targeting are pushed right after init and before onSuccess, so they are
        // already set when the Params reach the callback.
        InMobiSdk.init(activity, accId);
        updateGdprConsent();
        applyUserSettings(activity);
        requestCallback.onSuccess(new Params(placementId));
    }

    /**
     * Reads the ad unit id out of the SDK banner by reflection in two steps: first the inner
     * ad-unit field, then that object's field j. Any failure, such as a field that is not found,
     * is logged and yields null, so callers must handle a null id.
     */
    public String getBannerAdUnitId(InMobiBanner ad) {
        try {
            Object mAdUnit = AdUtils2.getFieldValue(ad, "mBannerAdUnit1", false, 0);
            return (String) AdUtils2.getFieldValue(mAdUnit, "j", true, 1);
        } catch (Exception e) {
            Appodeal.logException(e);
            return null;
        }
    }

    /**
     * Uses the same two-step reflective lookup as getBannerAdUnitId, starting from the
     * interstitial's ad-unit field, and returns null on any failure.
     */
    public String getInterstitialAdUnitId(InMobiInterstitial ad) {
        try {
            Object mAdUnit = AdUtils2.getFieldValue(ad, "mInterstitialAdUnit", false, 0);
            return (String) AdUtils2.getFieldValue(mAdUnit, "j", true, 1);
        } catch (Exception e) {
            Appodeal.logException(e);
            return null;
        }
    }

    @VisibleForTesting
    public void updateGdprConsent() {
        try {
            // Nothing is sent unless hasConsent() is true. Example: with consent given and GDPR
            // applicable, the SDK receives {gdpr_consent_available: true, gdpr: "1"}. Exceptions,
            // including JSON errors, are logged and swallowed, so initialisation still continues.
            if (hasConsent()) {
                JSONObject consentObject = new JSONObject();
                consentObject.put("gdpr_consent_available", AdUtils.isConsentGiven());
                consentObject.put("gdpr", AdUtils.isGdprApplicable() ? "1" : "0");
                InMobiSdk.updateGDPRConsent(consentObject);
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    private void applyUserSettings(Context context) {
        // With COPPA enabled, no location, age, interests or gender are passed to the SDK at all.
        if (!AdCoppaSettings.coppaEnabled) {
            final Location userLocation = AdUtils.getLocation(context);
            if (userLocation != null) {
                InMobiSdk.setLocation(userLocation);
            }

            final UserSettings userSettings = AdUtils.getUserSettings(context);
            if (userSettings != null) {
                if (userSettings.getAge() != null) {
                    InMobiSdk.setAge(userSettings.getAge());
                }

                final String interestsList = userSettings.getInterests();
                if (interestsList != null) {
                    InMobiSdk.setInterests(interestsList);
                }

                // Any gender other than FEMALE or MALE, including null, leaves the SDK gender
                // unset.
                if (userSettings.getGender() == UserSettings.Gender.FEMALE) {
                    InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
                } else if (userSettings.getGender() == UserSettings.Gender.MALE) {
                    InMobiSdk.setGender(InMobiSdk.Gender.MALE);
                }
            }
        }
    }

    public static final class Params {
        public final String placementId;
        /**
         * The map is static, so every Params shares one instance; tp-ver is read from Appodeal
         * once, when the class is initialised.
         */
        public static final Map<String, String> extras = new HashMap<String, String>() {{
            put("tp", "c_appodeal");
            put("tp-ver", Appodeal.getVersion());
        }};

        Params(String placementId) {
            this.placementId = placementId;
        }
    }

    /**
     * Registers the network under the name inmobi. It reports the SDK's ad activity, the InMobi
     * and Picasso classes it needs, and RecyclerView as a class required for fullscreen ads.
     */
    public static class Factory extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "inmobi";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{new ActivityInfo.Builder("com.inmobi.rendering.InMobiAdActivity").build()};
        }

        @Override
        public String[] getExtraRequirements() {
            return new String[0];
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.inmobi.ads.InMobiBanner", "com.inmobi.ads.InMobiInterstitial", "com.squareup.picasso.Picasso",};
        }

        @Override
        public NetworkRequiredClass[] getNetworkRequiredClasses() {
            return new NetworkRequiredClass[]{
                    new NetworkRequiredClass("android.support.v7.widget.RecyclerView", "Required for Fullscreen ads")
            };
        }

        @Override
        public InMobiNetwork createNetwork() {
            return new InMobiNetwork(this);
        }
    }
}
