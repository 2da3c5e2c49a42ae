/*
 * Connects the MeldeZo SDK. initializeWithAdapters is the setup step. It rebuilds the "status"
 * entries from the given names, initializes the SDK with the given configs plus those entries,
 * pushes consent, and keeps the given configs for findConfigById and for later loads. initialize
 * checks the "url" and, when "top" is true, rewrites it through CommonUtils.prepareUrl. It then
 * passes the url and the payload from buildAdapterConfigs to the callback. Until
 * initializeWithAdapters has run, both lists are empty, so the payload is empty.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdErrorType;
import com.appodeal.ads.AdInterstitial;
import com.appodeal.ads.AdNative;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdRequestInfo;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.CommonUtils;
import com.appodeal.ads.utils.ActivityInfo;
import com.meldezo.sdk.MeldeZo;
import com.mopub.common.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * MeldeZo adapter. It keeps two config lists that are combined into the payload of each load.
 */
public class MeldeZoNetwork extends AdNetwork<MeldeZoNetwork.MeldeZoLoadParams> {
    /**
     * Holds the config list last passed to initializeWithAdapters, stored by reference. Starts
     * empty.
     */
    @VisibleForTesting
    List<JSONObject> statusConfigs = new ArrayList<>();
    /**
     * Holds one {"status": name} object per non-empty name given to initializeWithAdapters.
     */
    @VisibleForTesting
    List<JSONObject> adapterConfigs = new ArrayList<>();

    public MeldeZoNetwork(AdNetworkBuilder networkBuilder) {
        super(networkBuilder);
    }

    @Override
    public String getVersion() {
        return MeldeZo.getVersion();
    }

    @Override
    public void setLoggingEnabled(boolean enabled) {
        MeldeZo.setLogging(enabled);
    }

    @Nullable
    @Override
    public AdInterstitial createInterstitialAd(AdData adData) {
        return new com.appodeal.ads.interstitial.MeldeZoInterstitial(this);
    }

    @Nullable
    @Override
    public AdAdapter createRewardedAd(AdData adData) {
        return new com.appodeal.ads.rewarded.MeldeZoRewarded(this);
    }

    @Nullable
    @Override
    public AdBanner createBannerAd(AdData adData) {
        return new com.appodeal.ads.banner.MeldeZoBanner(this);
    }

    @Nullable
    @Override
    public AdBanner createMrecAd(AdData adData) {
        return new com.appodeal.ads.mrec.MeldeZoMrec(this);
    }

    @Nullable
    @Override
    public AdNative createNativeAd(AdData adData) {
        return new com.appodeal.ads.native_ad.MeldeZoNative(this);
    }

    @Override
    protected void initialize(
            @NonNull Activity activity,
            @NonNull AdRequestInfo adRequest,
            @NonNull AdData adData,
            @NonNull AdRequestCallback<MeldeZoLoadParams> callback) {
        String url = adData.getJsonData().optString("url");
        // A missing or empty url is reported through the callback as IncorrectAdunit, and nothing
        // is thrown.
        if (TextUtils.isEmpty(url)) {
            callback.onInitializationFailed(AdErrorType.IncorrectAdunit);
            return;
        }
        // "top" defaults to false, so the url is used as given unless the ad unit asks for the
        // rewrite.
        if (adData.getJsonData().optBoolean("top", false)) {
            url = CommonUtils.prepareUrl(activity, adRequest.getRequestData(), url);
        }
        callback.onInitialized(new MeldeZoLoadParams(url, buildAdapterConfigs(adData.getJsonData())));
    }

    public Set<String> getSupportedAdapterNames() {
        return MeldeZo.getSupportedAdaptersNames();
    }

    /**
     * Initializes MeldeZo with the given configs plus one "status" entry for each non-empty name,
     * if a context is available, and stores the given configs.
     */
    public void initializeWithAdapters(@NonNull List<JSONObject> adapterConfigs, String... names) {
        // Without a context, the status entries are not rebuilt and MeldeZo is not initialized,
        // but statusConfigs is still replaced below.
        if (Appodeal.context != null) {
            // Clearing first means that repeated calls replace the status entries rather than
            // adding to them.
            this.adapterConfigs.clear();
            if (names != null) {
                for (String name : names) {
                    // Null and empty names are skipped. A duplicate name gets its own entry each
                    // time.
                    if (!TextUtils.isEmpty(name)) {
                        try {
                            JSONObject config = new JSONObject();
                            config.put("status", name);
                            this.adapterConfigs.add(config);
                        } catch (Exception e) {
                            Appodeal.logException(e);
                        }
                    }
                }
            }

            // Builds a new list, so the caller's list is not changed. Given configs come first,
            // then the status entries. For example, configs [A, B] and names "x", "" give [A, B,
            // {"status":"x"}].
            List<JSONObject> configs = new ArrayList<>(adapterConfigs);
            configs.addAll(this.adapterConfigs);
            MeldeZo.initialize(Appodeal.context, configs);
            updateConsent();
        }
        // Runs even without a context. A later change the caller makes to its list shows up here,
        // because the list is not copied.
        statusConfigs = adapterConfigs;
    }

    @VisibleForTesting
    public void updateConsent() {
        if (shouldApplyConsent()) {
            MeldeZo.updateConsent(Appodeal.context, AdUtils.hasUserConsent(), AdUtils.isSubjectToGdpr());
        }
    }

    @Nullable
    public JSONObject findConfigById(@NonNull String id) {
        for (JSONObject config : statusConfigs) {
            // Returns the first config whose "id" matches exactly. optString gives "" for configs
            // without an id.
            if (config.optString("id").equals(id)) {
                return config;
            }
        }
        return null;
    }

    @VisibleForTesting
    List<JSONObject> buildAdapterConfigs(JSONObject jsonData) {
        // The stored configs are copied into a new list, then the status entries are appended.
        List<JSONObject> payload = new ArrayList<>(statusConfigs);
        for (JSONObject config : adapterConfigs) {
            try {
                // Writes into the shared status entry objects. Every payload holds the same
                // objects, so their id and ecpm are always those of the latest call. If jsonData
                // lacks a value, getString throws, the entry is logged and left out, and an id
                // already written stays.
                config.put("id", jsonData.getString("id"));
                config.put("ecpm", jsonData.getString("ecpm"));
                payload.add(config);
            } catch (Exception e) {
                Appodeal.logException(e);
            }
        }
        return payload;
    }

    public static final class MeldeZoLoadParams {
        public final String url;
        public final List<JSONObject> adapterConfigs;

        MeldeZoLoadParams(String url, List<JSONObject> adapterConfigs) {
            this.url = url;
            this.adapterConfigs = adapterConfigs;
        }
    }

    @Override
    public boolean isPreloadable() {
        return true;
    }

    /**
     * Describes the network as "meldezo", with the MRAID activity and the MeldeZo class required.
     * Both create methods build a new MeldeZoNetwork.
     */
    public static class MeldeZoFactory extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "meldezo";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.meldezo.mraid.MraidActivity")
                            .build()
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.meldezo.sdk.MeldeZo"
            };
        }

        @Override
        public AdNetwork createNetwork() {
            return createMeldeZoNetwork();
        }

        public MeldeZoNetwork createMeldeZoNetwork() {
            return new MeldeZoNetwork(this);
        }
    }
}
