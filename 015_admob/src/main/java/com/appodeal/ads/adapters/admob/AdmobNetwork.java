/*
 * Connects the mediation SDK to Google Mobile Ads by creating one adapter object per ad format. At
 * initialization it builds a single RequestParams that pairs the ad unit key with a prepared
 * AdRequest. That AdRequest is assembled once from the mediation parameters: request agent,
 * consent extras, child-directed flag, location, gender and, in test mode, test device ids. Every
 * later load from these params reuses the state captured at that moment. MobileAds.initialize runs
 * at most once per process, guarded by a static flag, and mapError is shared by the format
 * adapters to translate SDK error codes.
 */
package com.appodeal.ads.adapters.admob;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdType;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.LocationData;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.adapters.admob.banner.AdmobBanner;
import com.appodeal.ads.adapters.admob.interstitial.AdmobInterstitial;
import com.appodeal.ads.adapters.admob.mrec.AdmobMrec;
import com.appodeal.ads.adapters.admob.native_ad.AdmobNative;
import com.appodeal.ads.adapters.admob.rewarded_video.AdmobRewarded;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedNative;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.utils.Log;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

public class AdmobNetwork extends AdNetwork<AdmobNetwork.RequestParams> {

    /**
     * Static, so it is shared by every AdmobNetwork instance; it is set before
     * MobileAds.initialize is called, so later initialize calls in the same process skip the SDK
     * setup.
     */
    private static boolean isInitialized = false;

    public AdmobNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    /**
     * Reports the Google Play services version code constant the app was compiled against, not the
     * adapter version that the builder returns.
     */
    public String getVersion() {
        return String.valueOf(GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
    }

    @Nullable
    @Override
    public UnifiedBanner<RequestParams> createBanner() {
        return new AdmobBanner();
    }

    @Nullable
    @Override
    public UnifiedMrec<RequestParams> createMrec() {
        return new AdmobMrec();
    }

    @Nullable
    @Override
    public UnifiedRewarded<RequestParams> createRewarded() {
        return new AdmobRewarded();
    }

    @Nullable
    @Override
    public UnifiedInterstitial<RequestParams> createInterstitial() {
        return new AdmobInterstitial();
    }

    @Nullable
    @Override
    public UnifiedNative<RequestParams> createNativeAd() {
        return new AdmobNative();
    }

    @Override
    public boolean isSupportSmartBanners() {
        return true;
    }

    @Override
    public boolean isPermissionRequired(@NonNull String permission, AdType adType) {
        // Adds one rule on top of the base check: on API level 18 or lower, rewarded ads also need
        // WRITE_EXTERNAL_STORAGE; every other case defers to the superclass.
        if (Build.VERSION.SDK_INT <= 18 && adType == AdType.Rewarded
                && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return true;
        }
        return super.isPermissionRequired(permission, adType);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdUnit adUnit,
                              @NonNull AdNetworkMediationParams params,
                              @NonNull NetworkInitializationListener<RequestParams> listener) throws Exception {
        JSONObject jsonObject = adUnit.getJsonData();
        // getString throws a JSONException when admob_key is absent, and it propagates out of
        // initialize before the SDK is set up and before the listener is called.
        String key = jsonObject.getString("admob_key");
        if (!isInitialized) {
            isInitialized = true;
            MobileAds.initialize(activity);
        }
        // The AdRequest is built here only once, so consent, location and test settings keep the
        // values they had at initialization for each ad loaded with these params.
        listener.onInitializationFinished(new RequestParams(key, getAdRequest(activity, adUnit, params)));
    }

    /**
     * Returns the uppercase hex MD5 of ANDROID_ID, zero-padded to 32 characters. A null ANDROID_ID
     * or a digest failure falls back to the fixed id below.
     */
    private String getTestDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] bytes = MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"));
            // With signum 1 the digest is read as a positive number, and %032X restores leading
            // zeros, so a digest whose first byte is 0x0A prints starting with 0A rather than A.
            return String.format(Locale.ENGLISH, "%032X", new BigInteger(1, bytes));
        } catch (Exception e) {
            Log.log(e);
            return "B3EEABB8EE11C2BE770B684D95219ECB";
        }
    }

    private AdRequest getAdRequest(Activity activity, @NonNull AdUnit adUnit,
                                   @NonNull AdNetworkMediationParams mediationParams) {
        AdRequest.Builder builder = new AdRequest.Builder();
        setMediatorName(builder, adUnit.getMediatorName());
        updateConsent(builder, mediationParams.getRestrictedData());
        setTargeting(activity, builder, mediationParams.getRestrictedData());

        // Add test ids
        if (mediationParams.isTestMode()) {
            // Both the hashed id of this device and the fixed id are registered; when hashing
            // fails, getTestDeviceId returns that same fixed id, so it is simply added twice.
            builder.addTestDevice(getTestDeviceId(activity));
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        }
        return builder.build();
    }

    @VisibleForTesting
    public void updateConsent(AdRequest.Builder builder, RestrictedData restrictedData) {
        // Collects privacy extras. For example, a user protected by both GDPR and CCPA with an
        // empty US privacy string gets npa=1 and rdp=1. With a non-empty string, that user gets
        // npa=1 plus the string under IABUSPrivacy_String instead of rdp.
        Bundle bundle = new Bundle();
        if (restrictedData.isUserGdprProtected()) {
            bundle.putString("npa", "1");
        }
        if (restrictedData.isUserCcpaProtected()) {
            if (TextUtils.isEmpty(restrictedData.getUSPrivacyString())) {
                bundle.putString("rdp", "1");
            } else {
                bundle.putString("IABUSPrivacy_String", restrictedData.getUSPrivacyString());
            }
        }
        // The bundle is attached only when at least one flag was set, so an unprotected user gets
        // a request with no AdMobAdapter extras.
        if (!bundle.isEmpty()) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
    }

    private void setMediatorName(AdRequest.Builder builder, @Nullable String mediatorName) {
        // A null or empty mediator name leaves the request agent unset.
        if (!TextUtils.isEmpty(mediatorName)) {
            builder.setRequestAgent(mediatorName);
        }
    }

    private void setTargeting(Context context, AdRequest.Builder builder, RestrictedData restrictedData) {
        // The child-directed flag is always set, to true or false, from the age restriction.
        builder.tagForChildDirectedTreatment(restrictedData.isUserAgeRestricted());
        try {
            LocationData locationData = restrictedData.getLocation(context);
            Location location = locationData.getDeviceLocation();
            if (location != null) {
                // Throws if this SDK version has no setLocation
                builder.getClass().getDeclaredMethod("setLocation", Location.class);
                builder.setLocation(location);
            }
        } catch (NoSuchMethodException e) {
            Log.log(e);
        }

        // Any gender other than the three handled values, including null, leaves gender unset on
        // the request.
        UserSettings.Gender gender = restrictedData.getGender();
        if (gender == UserSettings.Gender.OTHER) {
            builder.setGender(AdRequest.GENDER_UNKNOWN);
        } else if (gender == UserSettings.Gender.FEMALE) {
            builder.setGender(AdRequest.GENDER_FEMALE);
        } else if (gender == UserSettings.Gender.MALE) {
            builder.setGender(AdRequest.GENDER_MALE);
        }
    }

    /**
     * Immutable pair handed to each format adapter: key becomes the ad unit id on the view or ad,
     * and request is the shared prepared AdRequest.
     */
    public final static class RequestParams {
        public final String key;
        public final AdRequest request;

        RequestParams(String key, AdRequest request) {
            this.key = key;
            this.request = request;
        }
    }

    /**
     * Factory the mediation SDK uses to describe and create this network: its name, adapter
     * version, the AdActivity rule and the SDK class names it lists as required.
     */
    public static class builder extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "admob";
        }

        @Override
        public String getAdapterVersion() {
            return "3";
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.google.android.gms.ads.AdActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.google.android.gms.ads.AdView",
                    "com.google.android.gms.ads.formats.NativeAppInstallAdView",
                    "com.google.android.gms.ads.InterstitialAd",
                    "com.google.android.gms.ads.rewarded.RewardedAd"
            };
        }

        @Override
        public AdmobNetwork build() {
            return new AdmobNetwork(this);
        }
    }

    /**
     * Translates SDK load error codes for the format listeners. Internal errors are reported as
     * NoFill, the same as a real no-fill. Any unlisted code returns null, which the listeners pass
     * to onAdLoadFailed unchanged.
     */
    public static LoadingError mapError(int admobError) {
        switch (admobError) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
            case AdRequest.ERROR_CODE_NO_FILL:
                return LoadingError.NoFill;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return LoadingError.IncorrectAdunit;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return LoadingError.ConnectionError;
            default:
                return null;
        }
    }
}
