/*
 * Connects the Amazon ads SDK to Appodeal mediation. The builder creates the network, and the
 * network turns server JSON into init params that hold the app key. initialize registers that key
 * with AdRegistration. For each ad unit request, the network builds an AdTargetingOptions with
 * geolocation and CCPA consent applied. The banner, MREC and interstitial classes it creates load
 * with those options, and their listeners turn Amazon errors into loading errors through mapError.
 * isInitialized always reports false.
 */
package com.appodeal.ads.adapters.amazon;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkInitializationListener;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.AdUnitParams;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.amazon.banner.AmazonAdsBanner;
import com.appodeal.ads.adapters.amazon.interstitial.AmazonAdsInterstitial;
import com.appodeal.ads.adapters.amazon.mrec.AmazonAdsMrec;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.utils.Log;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter that wires the Amazon SDK into Appodeal mediation. Each banner, MREC and interstitial
 * load gets RequestParams with targeting options of its own.
 */
public class AmazonAdsNetwork extends AdNetwork<AmazonAdsNetwork.RequestParams, AmazonInitParams> {
    public AmazonAdsNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    /**
     * Returns a new instance on every call, so each banner keeps its own AdLayout and listener.
     */
    @Nullable
    @Override
    public UnifiedBanner<RequestParams> createBanner() {
        return new AmazonAdsBanner();
    }

    /**
     * A new instance on every call, so each MREC owns its own view.
     */
    @Nullable
    @Override
    public UnifiedMrec<RequestParams> createMrec() {
        return new AmazonAdsMrec();
    }

    /**
     * A new instance on every call, so each interstitial owns its own InterstitialAd.
     */
    @Nullable
    @Override
    public UnifiedInterstitial<RequestParams> createInterstitial() {
        return new AmazonAdsInterstitial();
    }

    /**
     * Null when the ad unit JSON has no "amazon_key".
     */
    @Nullable
    @Override
    public AmazonInitParams getInitializeParams(@Nullable JSONObject jsonObject) {
        // optString yields an empty string when the key is missing, so the isEmpty check treats a
        // missing key, an empty value and a null JSON object alike.
        String amazonKey = jsonObject != null ? jsonObject.optString("amazon_key") : null;
        return TextUtils.isEmpty(amazonKey) ? null : new AmazonInitParams(amazonKey);
    }

    /**
     * Not kept: the app key is set again for each load.
     */
    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public void initialize(@NonNull ContextProvider contextProvider, @NonNull AmazonInitParams initParams, @NonNull AdNetworkMediationParams mediationParams, @NonNull AdNetworkInitializationListener listener) {
        // The key is set on the SDK first, and the listener is told initialization finished right
        // after, synchronously; no error path exists here.
        AdRegistration.setAppKey(initParams.getAppKey());
        if (mediationParams.isTestMode()) {
            AdRegistration.enableTesting(true);
        }
        listener.onInitializationFinished();
    }

    /**
     * The targeting options are built only after the app key is set.
     */
    @NonNull
    @Override
    public RequestParams getAdUnitParams(@NonNull ContextProvider contextProvider, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams mediationParams) {
        // A new options object is created on every call, so advanced options set later on one
        // RequestParams do not reach the objects returned by other calls.
        AdTargetingOptions targetingOptions = new AdTargetingOptions();
        setTargeting(targetingOptions, mediationParams.getRestrictedData());
        updateConsent(targetingOptions, mediationParams.getRestrictedData());
        return new RequestParams(targetingOptions);
    }

    @Override
    public void setLogging(boolean enabled) {
        AdRegistration.enableLogging(enabled);
    }

    @Override
    public String getVersion() {
        // Reads the SDK's static buildVersion field by reflection, and the argument to get is
        // ignored for a static field. Any failure, such as the class or field being absent or the
        // value not being a String, is logged and "unknown" is returned.
        String ver = "unknown";
        try {
            Class<?> versionClass = Class.forName("com.amazon.device.ads.Version");
            Field buildVersionField = versionClass.getDeclaredField("buildVersion");
            buildVersionField.setAccessible(true);
            ver = (String) buildVersionField.get(versionClass);
        } catch (Exception e) {
            Log.log(e);
        }
        return ver;
    }

    private void setTargeting(AdTargetingOptions targetingOptions, RestrictedData restrictedData) {
        // Geolocation targeting follows the restricted-data permission, so it is switched off
        // whenever location may not be sent.
        targetingOptions.enableGeoLocation(restrictedData.canSendLocation());
    }

    private void updateConsent(AdTargetingOptions targetingOptions, RestrictedData restrictedData) {
        try {
            // The consent option is added only when the user is in CCPA scope and a privacy string
            // exists; for example "1YNN" becomes the advanced option pj = {"us_privacy":"1YNN"}.
            // Any exception, including a JSONException from put, is logged and the options are
            // returned without it.
            String usPrivacyString = restrictedData.getUSPrivacyString();
            if (restrictedData.isUserInCcpaScope() && !TextUtils.isEmpty(usPrivacyString)) {
                JSONObject pjObject = new JSONObject().put("us_privacy", usPrivacyString);
                targetingOptions.setAdvancedOption("pj", pjObject.toString());
            }
        } catch (Exception e) {
            Log.log(e);
        }
    }

    /**
     * Per-request holder passed to each ad type's load. The field is final, but the options object
     * it points to can still be changed, as the interstitial does.
     */
    public final static class RequestParams implements AdUnitParams {
        public final AdTargetingOptions targetingOptions;

        RequestParams(AdTargetingOptions targetingOptions) {
            this.targetingOptions = targetingOptions;
        }
    }

    /**
     * Identifies the adapter as "amazon_ads" with the BuildConfig version, both in the super call
     * and in the getters. It also lists the SDK's ad activity and two SDK class names.
     */
    public static class builder extends AdNetworkBuilder {
        public builder() {
            super("amazon_ads", BuildConfig.VERSION_NAME);
        }

        @Override
        public String getName() {
            return "amazon_ads";
        }

        @Override
        public String getAdapterVersion() {
            return BuildConfig.VERSION_NAME;
        }

        @Override
        public List<String> getAdActivities() {
            return Collections.singletonList("com.amazon.device.ads.AdActivity");
        }

        public String[] getRequiredClasses() {
            return new String[]{
                    "com.amazon.device.ads.AdLayout",
                    "com.amazon.device.ads.AdRegistration"
            };
        }

        @Override
        public AmazonAdsNetwork build() {
            return new AmazonAdsNetwork(this);
        }
    }

    @Nullable
    public static LoadingError mapError(@Nullable AdError error) {
        if (error != null) {
            switch (error.getCode()) {
                case NO_FILL:
                    return LoadingError.NoFill;
                case NETWORK_TIMEOUT:
                    return LoadingError.TimeoutError;
                case INTERNAL_ERROR:
                    return LoadingError.InternalError;
            }
        }
        return null;
    }
}
