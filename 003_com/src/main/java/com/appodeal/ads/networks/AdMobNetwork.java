/*
 * Connects the AdMob SDK to the mediation framework. Each create method returns a new adapter for
 * one ad format, bound to this network. initialize reads the required "admob_key" from the ad unit
 * JSON and starts the Google Mobile Ads SDK once per process. It then passes the key and a
 * finished AdRequest to the callback. buildAdRequest adds, in turn, the non-personalized extras,
 * the session id, COPPA and user targeting, and test device ids to a single AdRequest.Builder. The
 * consent flag belongs to each instance, while the SDK-started flag is static and shared by every
 * instance.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdCoppaSettings;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdInterstitial;
import com.appodeal.ads.AdNative;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdRequestInfo;
import com.appodeal.ads.AdTestSettings;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdVideo;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.utils.ActivityInfo;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONException;

public class AdMobNetwork extends AdNetwork<AdMobNetwork.AdMobLoadParams> {
    /**
     * Static, so MobileAds.initialize runs at most once per process no matter how many
     * AdMobNetwork instances exist. The flag is set before the call is made.
     */
    private static boolean sdkInitialized = false;
    /**
     * Starts false and changes only through setConsent. The value is reported by hasConsent.
     */
    private boolean consent = false;

    public AdMobNetwork(AdNetworkBuilder networkBuilder) {
        super(networkBuilder);
    }

    @Nullable
    @Override
    public AdInterstitial createInterstitialAd(AdData adData) {
        return new com.appodeal.ads.interstitial.AdMobInterstitial(this);
    }

    @Nullable
    @Override
    public AdVideo createVideoAd(AdData adData) {
        return new com.appodeal.ads.video.AdMobVideo(this);
    }

    @Nullable
    @Override
    public AdBanner createBannerAd(AdData adData) {
        return new com.appodeal.ads.banner.AdMobBanner(this);
    }

    @Nullable
    @Override
    public AdAdapter createRewardedAd(AdData adData) {
        return new com.appodeal.ads.rewarded.AdMobRewarded(this);
    }

    @Nullable
    @Override
    public AdNative createNativeAd(AdData adData) {
        return new com.appodeal.ads.native_ad.AdMobNative(this);
    }

    @Override
    public boolean hasConsent() {
        return consent;
    }

    @Override
    public void setConsent(boolean consent) {
        this.consent = consent;
    }

    @Override
    protected void initialize(
            @NonNull Activity activity,
            @NonNull AdRequestInfo adRequest,
            @NonNull AdData adData,
            @NonNull AdRequestCallback<AdMobLoadParams> callback) {
        String key;
        try {
            // getString throws when the key is absent. The exception is rethrown unchecked, so
            // initialization ends without any callback being called.
            key = adData.getJsonData().getString("admob_key");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        if (!sdkInitialized) {
            sdkInitialized = true;
            MobileAds.initialize(activity);
        }
        // The request is built once for each initialize. Every load that uses these params
        // therefore shares the consent, targeting and test settings captured at this moment.
        callback.onInitialized(new AdMobLoadParams(key, buildAdRequest(activity, adData.getSessionId())));
    }

    /**
     * Returns the MD5 of ANDROID_ID as upper-case hex. Leading zeros are kept, so the result is
     * always 32 characters.
     */
    private String getHashedAndroidId(Context context) {
        String deviceId;
        try {
            // Settings.Secure.getString may return null. The getBytes call below would then throw
            // and send control to the fallback.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] textBytes = androidId.getBytes("UTF-8");
            digest.update(textBytes, 0, textBytes.length);
            byte[] md5 = digest.digest();
            // BigInteger(1, md5) reads the digest as a positive number, and %032X pads it to 32
            // digits. For example, a digest starting with byte 0x0A prints as "0A…" rather than
            // losing the leading zero.
            deviceId = String.format(Locale.ENGLISH, "%032X", new BigInteger(1, md5));
        } catch (Exception exception) {
            Appodeal.logException(exception);
            deviceId = "B3EEABB8EE11C2BE770B684D95219ECB";
        }
        return deviceId;
    }

    /**
     * The apply steps all write to the same builder and do not depend on each other. In test mode,
     * two test device ids are added: this device's hashed id and the fixed one.
     */
    public AdRequest buildAdRequest(Activity activity, @Nullable String sessionId) {
        AdRequest.Builder builder = new AdRequest.Builder();
        applyNpaExtras(builder);
        applyRequestAgent(builder, sessionId);
        applyTargeting(builder, activity);
        if (AdTestSettings.testMode) {
            builder.addTestDevice(getHashedAndroidId(activity));
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        }
        return builder.build();
    }

    @VisibleForTesting
    public void applyNpaExtras(AdRequest.Builder builder) {
        // Both conditions must hold. shouldApplyConsent comes from the base class, and
        // personalization must be disabled. Otherwise no extras bundle is attached to the request.
        if (shouldApplyConsent() && AdUtils.isPersonalizationDisabled()) {
            Bundle bundle = new Bundle();
            // Requesting that ads served to a user be non-personalized
            bundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
    }

    private void applyRequestAgent(AdRequest.Builder builder, @Nullable String sessionId) {
        // A null or empty session id leaves the request agent unset.
        if (!TextUtils.isEmpty(sessionId)) {
            builder.setRequestAgent(sessionId);
        }
    }

    private void applyTargeting(AdRequest.Builder builder, Context context) {
        // The COPPA flag is always passed on. When it is true, location, keyword and gender
        // targeting are all skipped.
        builder.tagForChildDirectedTreatment(AdCoppaSettings.childDirected);
        if (!AdCoppaSettings.childDirected) {
            try {
                Location location = AdUtils.getLocation(context);
                if (location != null) {
                    // Only set the location if this SDK version supports it
                    builder.getClass().getDeclaredMethod("setLocation", Location.class);
                    builder.setLocation(location);
                }
            } catch (NoSuchMethodException e) {
                Appodeal.logException(e);
            }
            UserSettings userSettings = AdUtils.getUserSettings(context);
            if (userSettings != null) {
                String keywords = userSettings.getKeywords();
                if (keywords != null) {
                    builder.addKeyword(keywords);
                }
                UserSettings.Gender gender = userSettings.getGender();
                if (gender != null) {
                    // Values 0, 1 and 2 map to unknown, female and male. Any other value leaves
                    // the gender unset.
                    switch (gender.getValue()) {
                        case 0:
                            builder.setGender(AdRequest.GENDER_UNKNOWN);
                            break;
                        case 1:
                            builder.setGender(AdRequest.GENDER_FEMALE);
                            break;
                        case 2:
                            builder.setGender(AdRequest.GENDER_MALE);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Immutable result of initialize, read by the format adapters: the app key and the prepared
     * request.
     */
    public static final class AdMobLoadParams {
        public final AdRequest adRequest;
        public final String key;

        AdMobLoadParams(String key, AdRequest adRequest) {
            this.key = key;
            this.adRequest = adRequest;
        }
    }

    /**
     * Describes the network to the framework: name "admob", one required activity, and four SDK
     * classes that must be present. Both create methods build a new AdMobNetwork.
     */
    public static class AdMobFactory extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "admob";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.google.android.gms.ads.AdActivity")
                            .build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.google.android.gms.ads.AdView",
                    "com.google.android.gms.ads.formats.NativeAppInstallAdView",
                    "com.google.android.gms.ads.InterstitialAd",
                    "com.google.android.gms.ads.reward.RewardedVideoAd"
            };
        }

        @Override
        public AdNetwork createNetwork() {
            return createAdMobNetwork();
        }

        public AdMobNetwork createAdMobNetwork() {
            return new AdMobNetwork(this);
        }
    }
}
