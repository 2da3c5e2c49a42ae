/*
 * Plugs the Mobile Ads SDK into the mediation framework as a network adapter. The nested builder
 * names the network, lists the classes and activity it depends on, and builds the network object,
 * which creates one format adapter per ad type. During initialize, it reads the key and the banner
 * and mute flags from the ad unit's JSON, starts the SDK once, and builds one AdRequest carrying
 * the mediator name, privacy extras, child-directed tag, location and test devices. These values
 * reach the format adapters inside an immutable RequestParams, and mapError turns SDK load error
 * codes into the framework's LoadingError values.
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
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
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
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class AdmobNetwork extends AdNetwork<AdmobNetwork.RequestParams> {

    /**
     * Shared by all instances. It is filled on the first getVersion call, either from the bundled
     * properties resource or from the Play services version code constant, and then reused.
     */
    private static String cachedVersion;
    /**
     * Lets MobileAds.initialize and the mute setting run only for the first initialize call that
     * passes the API check. It is set before the SDK call is made.
     */
    private static boolean isInitialized = false;

    public AdmobNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Override
    public String getVersion() {
        // Lookup order is the "play-services-ads_client" property first, then "version". If the
        // resource is absent, p.load receives null and throws, the Throwable is caught, and
        // control falls through to the version-code fallback.
        if (cachedVersion == null) {
            try {
                Properties p = new Properties();
                ClassLoader l = getClass().getClassLoader();
                if (l != null) {
                    InputStream in = l.getResourceAsStream("play-services-ads.properties");
                    try {
                        p.load(in);
                    } finally {
                        // getResourceAsStream returns null when the resource is not found, so
                        // close is guarded.
                        if (in != null) {
                            in.close();
                        }
                    }
                    cachedVersion = p.getProperty("play-services-ads_client");
                    if (cachedVersion == null) {
                        cachedVersion = p.getProperty("version");
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Also reached when the class loader is null or the properties lack both keys, so the
        // method never returns null.
        if (cachedVersion == null) {
            cachedVersion = String.valueOf(GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        }
        return cachedVersion;
    }

    @Nullable
    @Override
    public String getRecommendedVersion() {
        return BuildConfig.RECOMMENDED_VERSION;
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

    /**
     * Only the combination of API 18 or lower, Rewarded, and WRITE_EXTERNAL_STORAGE forces true.
     * Every other case defers to the base rule.
     */
    @Override
    public boolean isPermissionRequired(@NonNull String permission, AdType adType) {
        // Rewarded ads on API 18 and below require external storage write access
        if (!(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2
                || adType != AdType.Rewarded
                || !Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))) {
            return true;
        }
        return super.isPermissionRequired(permission, adType);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams mediationParams, @NonNull NetworkInitializationListener<RequestParams> listener)
            throws Exception {
        // Below API 16, initialization fails fast with SdkVersionNotSupported and the listener
        // never receives RequestParams.
        if (Build.VERSION.SDK_INT < 16) {
            listener.onInitializationFailed(LoadingError.SdkVersionNotSupported);
            return;
        }
        // getString throws if "admob_key" is absent, and the exception leaves initialize through
        // its throws clause. "use_adaptive_banner" defaults to true when missing.
        String key = adUnit.getJsonData().getString("admob_key");
        boolean useAdaptiveBanner = adUnit.getJsonData().optBoolean("use_adaptive_banner", true);
        Boolean isMuted = adUnit.isMuted();
        if (!isInitialized) {
            isInitialized = true;
            MobileAds.initialize(activity);
            // A null value leaves the SDK's mute state untouched. Mute is applied only together
            // with the first SDK start, but each later unit's isMuted still reaches the adapters
            // through RequestParams.
            if (isMuted != null) {
                MobileAds.setAppMuted(isMuted);
            }
        }
        // A new AdRequest is built on every initialize call, so consent and targeting reflect the
        // restricted data at that moment.
        listener.onInitializationFinished(new RequestParams(key, isMuted, useAdaptiveBanner, getAdRequest(activity, adUnit, mediationParams)));
    }

    // Test device id is the upper-case hex MD5 of the device's ANDROID_ID
    private String getTestDeviceId(Context context) {
        try {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hashMd5 = digest.digest(deviceId.getBytes("UTF-8"));
            BigInteger hash = new BigInteger(1, hashMd5);
            // %032x left-pads to 32 hex digits, so a digest starting with a zero byte still gives
            // 32 characters. Signum 1 keeps the BigInteger non-negative.
            String hashText = String.format("%032x", hash);
            return hashText.toUpperCase(Locale.ENGLISH);

        } catch (Exception e) {
            Log.log(e);
            // Any failure, such as a null ANDROID_ID or an unavailable digest, returns the same
            // fixed id that test mode also registers.
            return "B3EEABB8EE11C2BE770B684D95219ECB";
        }
    }

    private AdRequest getAdRequest(Activity activity, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams mediationParams) {
        // Starts from the SDK's current global configuration so earlier settings are kept. The
        // result is written back globally at the end and affects later requests too.
        RequestConfiguration.Builder requestConfigurationBuilder = MobileAds.getRequestConfiguration().toBuilder();
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        setMediatorName(adRequestBuilder, adUnit.getMediatorName());
        updateConsent(adRequestBuilder, mediationParams.getRestrictedData());
        setTargeting(activity, adRequestBuilder, requestConfigurationBuilder, mediationParams.getRestrictedData());

        // In test mode, both the hashed device id and the fixed id are registered. If hashing
        // fails, the list holds the same id twice.
        if (mediationParams.isTestMode()){
            List<String> testDevice = new ArrayList<>();
            testDevice.add(getTestDeviceId(activity));
            testDevice.add("B3EEABB8EE11C2BE770B684D95219ECB");
            requestConfigurationBuilder.setTestDeviceIds(testDevice);
        }

        MobileAds.setRequestConfiguration(requestConfigurationBuilder.build());

        return adRequestBuilder.build();
    }

    @VisibleForTesting
    public void updateConsent(AdRequest.Builder adRequestBuilder, RestrictedData restrictedData) {
        // For example, a GDPR-protected and CCPA-protected user with an empty US privacy string
        // gets npa=1 and rdp=1. A non-empty string replaces rdp with the raw IABUSPrivacy_String.
        Bundle extras = new Bundle();
        if (restrictedData.isUserGdprProtected()) {
            extras.putString("npa", "1");
        }

        if (restrictedData.isUserCcpaProtected()) {
            if (TextUtils.isEmpty(restrictedData.getUSPrivacyString())) {
                extras.putString("rdp", "1");
            } else {
                extras.putString("IABUSPrivacy_String", restrictedData.getUSPrivacyString());
            }
        }
        // The bundle is attached only when at least one flag applied, so requests for unprotected
        // users carry no extras for the adapter class.
        if (!extras.isEmpty()) {
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
    }

    private void setMediatorName(AdRequest.Builder adRequestBuilder, @Nullable String name) {
        // A null or empty name leaves the request agent at its default.
        if (!TextUtils.isEmpty(name)) {
            adRequestBuilder.setRequestAgent(name);
        }
    }

    private void setTargeting(Context context, AdRequest.Builder adRequestBuilder, RequestConfiguration.Builder requestConfigurationBuilder, RestrictedData restrictedData) {
        // The tag is always set explicitly, so a non-restricted user clears a TRUE value left in
        // the global configuration by an earlier call.
        requestConfigurationBuilder.setTagForChildDirectedTreatment(restrictedData.isUserAgeRestricted() ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE);

        // Location is attached only when the restricted data yields one.
        Location location = restrictedData.getLocation(context).getDeviceLocation();
        if (location != null) {
            adRequestBuilder.setLocation(location);
        }
    }

    /**
     * Immutable values handed from initialize to each format adapter. An isMuted of null means no
     * mute preference was given.
     */
    public final static class RequestParams {

        public final String key;
        public final AdRequest request;
        public final boolean useAdaptiveBanner;
        @Nullable
        public final Boolean isMuted;

        RequestParams(String key, @Nullable Boolean isMuted, boolean useAdaptiveBanner, AdRequest request) {
            this.key = key;
            this.isMuted = isMuted;
            this.useAdaptiveBanner = useAdaptiveBanner;
            this.request = request;
        }
    }

    /**
     * Factory for the network. "admob" is its name, and the required classes are the SDK view, ad
     * and lifecycle classes this adapter uses.
     */
    public static class builder extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "admob";
        }

        @Override
        public String getAdapterVersion() {
            return BuildConfig.VERSION_NAME;
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            // Declares the SDK's full-screen ad activity as the only ad activity rule.
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.google.android.gms.ads.AdActivity").build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.google.android.gms.ads.AdView",
                    "com.google.android.gms.ads.nativead.NativeAdView",
                    "com.google.android.gms.ads.interstitial.InterstitialAd",
                    "com.google.android.gms.ads.rewarded.RewardedAd",
                    "androidx.lifecycle.LifecycleEventObserver",
            };
        }

        @Override
        public AdmobNetwork build() {
            return new AdmobNetwork(this);
        }
    }

    public static LoadingError mapError(LoadAdError error) {
        // NO_FILL and INTERNAL_ERROR both map to NoFill. Null input and any code not listed here
        // return null.
        if (error == null) return null;

        switch (error.getCode()) {
            case AdRequest.ERROR_CODE_INVALID_REQUEST: return LoadingError.IncorrectAdunit;
            case AdRequest.ERROR_CODE_NETWORK_ERROR: return LoadingError.ConnectionError;
            case AdRequest.ERROR_CODE_NO_FILL:
            case AdRequest.ERROR_CODE_INTERNAL_ERROR: return LoadingError.NoFill;
            default: return null;
        }
    }
}
