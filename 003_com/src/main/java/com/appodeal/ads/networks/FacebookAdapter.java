/*
 * Connects the Audience Network SDK. The nested builder declares the activities, services, classes
 * and dependency the SDK needs, and makes adapters. initialize checks the OS level, reads
 * facebook_key and starts the SDK at most once per process. The create methods return
 * interstitial, video, banner, rewarded and native ad objects. The static initialized flag is
 * shared by all instances, while child-directed and mediation settings are reapplied on each
 * initialize. getVideoUrl digs the video URL of a loaded rewarded ad out of the SDK's objects.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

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
import com.appodeal.ads.AdVideo;
import com.appodeal.ads.CommonUtils;
import com.appodeal.ads.banner.FacebookBanner;
import com.appodeal.ads.interstitial.FacebookInterstitial;
import com.appodeal.ads.native_ad.FacebookNative;
import com.appodeal.ads.rewarded.FacebookRewarded;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.NetworkRequiredClass;
import com.appodeal.ads.video.FacebookVideo;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAdapter extends AdNetwork<FacebookAdapter.FacebookData> {
    /**
     * Never reset, so AudienceNetworkAds.initialize and the test-ad setting run at most once per
     * process.
     */
    private static boolean initialized = false;

    public static class FacebookNetwork extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "facebook";
        }

        @Override
        public ActivityInfo[] getAdActivities() {
            return new ActivityInfo[] {
                    new ActivityInfo.Builder("com.facebook.ads.AudienceNetworkActivity").build(),
                    new ActivityInfo.Builder("com.facebook.ads.internal.ipc.RemoteANActivity").build(),
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[] {
                    "com.facebook.ads.AdView",
                    "com.facebook.ads.NativeAd",
                    "com.facebook.ads.NativeBannerAd",
                    "com.facebook.ads.InterstitialAd",
                    "com.facebook.ads.RewardedVideoAd"
            };
        }

        @Override
        public NetworkRequiredClass[] getDependencies() {
            // RecyclerView is paired with the reason text naming fullscreen and native ads.
            return new NetworkRequiredClass[]{
                    new NetworkRequiredClass("android.support.v7.widget.RecyclerView",
                            "Required for Fullscreen and Native ads"
                    ),
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            // The double-brace initializer builds an anonymous ArrayList subclass holding two
            // entries. Each entry pairs a service class name with null for its second part.
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                add(new Pair<String, Pair<String, String>>("com.facebook.ads.internal.ipc.AdsProcessPriorityService", null));
                add(new Pair<String, Pair<String, String>>("com.facebook.ads.internal.ipc.AdsMessengerService", null));
            }};
        }

        public FacebookAdapter createAdapter() {
            return new FacebookAdapter(this);
        }

        @Override
        public AdNetwork buildAdapter() {
            return createAdapter();
        }
    }

    public FacebookAdapter(AdNetworkBuilder adNetworkBuilder) {
        super(adNetworkBuilder);
    }

    @Nullable
    @Override
    public AdInterstitial createInterstitialAd(AdData adData) {
        return new FacebookInterstitial(this);
    }

    @Override
    @Nullable
    public AdVideo createVideoAd(AdData adData) {
        return new FacebookVideo(this);
    }

    @Override
    @Nullable
    public AdBanner createBannerAd(AdData adData) {
        return new FacebookBanner(this);
    }

    @Override
    @Nullable
    public AdAdapter createRewardedAd(AdData adData) {
        return new FacebookRewarded(this);
    }

    @Nullable
    @Override
    public AdNative createNativeAd(AdData adData) {
        return new FacebookNative(this);
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequestParams adRequest,
                              @NonNull AdData adData,
                              @NonNull AdRequestCallback<FacebookData> callback) throws JSONException {
        // Below API 15, the request fails with InternalError before any config is read or any SDK
        // call is made.
        if (Build.VERSION.SDK_INT < 15) {
            callback.onInitializationFailed(AdErrorType.InternalError);
            return;
        }
        // facebook_key is required; when it is missing, JSONException is thrown before any SDK
        // setting changes.
        String key = adData.getJsonData().getString("facebook_key");
        // Applied on every call, so a change to AdCoppaSettings.childDirected reaches later
        // requests even after the SDK has started.
        AdSettings.setIsChildDirected(AdCoppaSettings.childDirected);
        if (!initialized) {
            initialized = true;
            AudienceNetworkAds.initialize(activity);
            // Test ads are switched on only during the first initialize, so turning testMode on
            // later has no effect here.
            if (AdTestSettings.testMode) {
                AdSettings.setTestAdType(AdSettings.TestAdType.DEFAULT);
            }
        }
        // The mediation service is set only for a non-empty session id; otherwise the earlier
        // value stays.
        if (!TextUtils.isEmpty(adData.getSessionId())) {
            AdSettings.setMediationService(adData.getSessionId());
        }
        // Fires synchronously, including on repeat calls after the SDK has started.
        callback.onInitialized(new FacebookData(key));
    }

    // Reads the video URL of a loaded ad from the SDK's internal objects
    public String getVideoUrl(RewardedVideoAd adView) {
        try {
            // A null at any step of this chain ends the walk with a null result.
            Object internalAd = CommonUtils.getFieldValue(adView, "b", false, 0);
            if (internalAd == null) {
                return null;
            }
            Object controller = CommonUtils.getFieldValue(internalAd, "f", false, 0);
            if (controller == null) {
                return null;
            }
            Object loader = CommonUtils.getFieldValue(controller, "c", false, 0);
            if (loader == null) {
                return null;
            }
            Object adResults = CommonUtils.getFieldValue(loader, "o", true, 1);
            if (adResults == null) {
                return null;
            }
            Object adList = CommonUtils.getFieldValue(adResults, "a", false, 0);
            if (!(adList instanceof List)) {
                return null;
            }
            // Only the first ad in the list is read. An empty list makes get(0) throw
            // IndexOutOfBoundsException, which the catch below logs and turns into null.
            Object ad = ((List) adList).get(0);
            Object adContent = CommonUtils.getFieldValue(ad, "c", false, 0);
            if (!(adContent instanceof JSONObject)) {
                return null;
            }
            // The null fallback yields null when video_url is absent, and an empty value is
            // treated the same way.
            String url = ((JSONObject) adContent).optString("video_url", null);
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            return CommonUtils.processUrl(url);
        }  catch (Throwable throwable) {
            Appodeal.logException(throwable);
        }
        return null;
    }

    @Override
    public String getVersion() {
        // Returned as a fixed string rather than read from the SDK, so it does not track the
        // bundled SDK on its own.
        return "5.1.0";
    }

    /**
     * Holds the facebook_key value read in initialize; it is the only state this adapter hands on
     * through onInitialized.
     */
    public static final class FacebookData {
        public final String key;

        FacebookData(String key) {
            this.key = key;
        }
    }
}
