/*
 * Connects the Chartboost SDK to the mediation layer. The nested builder describes the network and
 * makes adapters. initialize starts the SDK at most once per process, using the app id and
 * signature from the ad data. The create methods hand out banner, rewarded and MREC ad objects
 * bound to this adapter. The initialized, consent and callback-registration flags are static, so
 * every adapter instance shares them. The first instance constructed forwards activity lifecycle
 * events to the SDK's static hooks. getVideoUrl walks SDK objects to pull out the media URL of the
 * current creative.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdRequestParams;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.CommonUtils;
import com.appodeal.ads.banner.ChartboostBanner;
import com.appodeal.ads.mrec.ChartboostMrec;
import com.appodeal.ads.rewarded.ChartboostRewarded;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.FileUtils;
import com.appodeal.ads.utils.LifecycleListeners;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.impl.bc;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartboostAdapter extends AdNetwork<ChartboostAdapter.ChartboostData>
        implements Application.ActivityLifecycleCallbacks {
    /**
     * Set to true before the SDK is started and never cleared, so startWithAppId and the setup
     * calls after it run at most once per process.
     */
    private static boolean initialized = false;
    /**
     * One flag backs all six consent accessors, so a write through any setter is seen by every
     * getter on every instance.
     */
    private static boolean consentGranted = false;
    /**
     * Guards the registration in the constructor, so only the first adapter built receives
     * lifecycle events.
     */
    private static boolean callbacksRegistered = false;

    public static class ChartboostNetwork extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "chartboost";
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.chartboost.sdk.Chartboost"};
        }

        @Override
        public ActivityInfo[] getAdActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.chartboost.sdk.CBImpressionActivity").build()
            };
        }

        public ChartboostAdapter createAdapter() {
            return new ChartboostAdapter(this);
        }

        /**
         * Deletes the .chartboost directory under the app cache dir, then the one at the external
         * storage root. An exception from the first delete is logged and skips the second.
         */
        static public void clearCache(Activity activity) {
            try {
                FileUtils.delete(new File(activity.getCacheDir(), ".chartboost"));
                FileUtils.delete(new File(Environment.getExternalStorageDirectory(), ".chartboost"));
            } catch (Exception e) {
                Appodeal.logException(e);
            }
        }

        @Override
        public AdNetwork buildAdapter() {
            return createAdapter();
        }
    }

    /**
     * Empty marker passed to onInitialized. This adapter keeps no per-request state.
     */
    public static final class ChartboostData {}

    /**
     * Per instance and read only during the first initialize, so a later setLoggingEnabled call
     * does not reach the running SDK.
     */
    private CBLogging.Level logLevel = CBLogging.Level.NONE;

    public ChartboostAdapter(AdNetworkBuilder adNetworkBuilder) {
        super(adNetworkBuilder);
        if (!callbacksRegistered) {
            callbacksRegistered = true;
            // From here on, the forwarding methods at the bottom of the class receive the
            // activities reported through LifecycleListeners.All.
            LifecycleListeners.All.register(this);
        }
    }

    @Override
    @Nullable
    public AdBanner createBannerAd(AdData adData) {
        return new ChartboostBanner(this);
    }

    @Override
    @Nullable
    public AdAdapter createRewardedAd(AdData adData) {
        return new ChartboostRewarded(this);
    }

    @Override
    @Nullable
    public AdBanner createMrecAd(AdData adData) {
        return new ChartboostMrec(this);
    }

    @Override
    public String getVersion() {
        return com.chartboost.sdk.Chartboost.getSDKVersion();
    }

    @Override
    public void setLoggingEnabled(boolean loggingEnabled) {
        if (loggingEnabled) {
            logLevel = CBLogging.Level.ALL;
        } else {
            logLevel = CBLogging.Level.NONE;
        }
    }

    @Override
    public boolean hasConsent() {
        return consentGranted;
    }

    @Override
    public void setConsent(boolean value) {
        consentGranted = value;
    }

    @Override
    public boolean isConsentGranted() {
        return consentGranted;
    }

    @Override
    public void setConsentGranted(boolean value) {
        consentGranted = value;
    }

    @Override
    public boolean hasConsentGranted() {
        return consentGranted;
    }

    @Override
    public void setConsentValue(boolean value) {
        consentGranted = value;
    }

    @Override
    protected void initialize(@NonNull Activity activity, @NonNull AdRequestParams adRequest, @NonNull AdData adData,
                              @NonNull AdRequestCallback<ChartboostData> callback) throws JSONException {
        // Runs on every call, before the once-only block, so the current data-restriction state
        // reaches the SDK on each request.
        restrictDataCollection(activity);
        if (!isInitialized()) {
            initialized = true;
            // Both chartboost_id and chartboost_signature are required; getString throws
            // JSONException for a missing one, and that exception propagates to the caller.
            com.chartboost.sdk.Chartboost.startWithAppId(activity,
                    adData.getJsonData().getString("chartboost_id"),
                    adData.getJsonData().getString("chartboost_signature"));
            // The passed activity goes through the SDK's create, start and resume hooks directly,
            // in that order. Later activities reach the same hooks through the registered
            // lifecycle callbacks.
            com.chartboost.sdk.Chartboost.onCreate(activity);
            com.chartboost.sdk.Chartboost.onStart(activity);
            com.chartboost.sdk.Chartboost.onResume(activity);
            com.chartboost.sdk.Chartboost.setLoggingLevel(logLevel);
            // With auto-caching off, the SDK fetches ads only when asked. With its own activity
            // callbacks off, the SDK gets lifecycle events from the forwarding methods in this
            // class.
            com.chartboost.sdk.Chartboost.setAutoCacheAds(false);
            com.chartboost.sdk.Chartboost.setActivityCallbacks(false);
            //Unity & Appodeal Plugin
            if (!TextUtils.isEmpty(Appodeal.framework)) {
                // setFramework runs only for a framework named unity in any letter case, and only
                // with a non-empty version. Any other framework leaves the SDK untouched.
                if ("unity".equalsIgnoreCase(Appodeal.framework)) {
                    if (!TextUtils.isEmpty(Appodeal.frameworkVersion)) {
                        com.chartboost.sdk.Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkUnity,
                                Appodeal.frameworkVersion);
                    }
                }
            }
        }
        // Reached on every call, including when the SDK was already started, each time with a new
        // empty ChartboostData.
        callback.onInitialized(new ChartboostData());
    }

    @VisibleForTesting
    public void restrictDataCollection(Context context) {
        // When isLoggingEnabledForData returns false, the SDK call is skipped and whatever
        // restriction was set earlier stays in place.
        if (isLoggingEnabledForData()) {
            com.chartboost.sdk.Chartboost.restrictDataCollection(context, AdUtils.isDataRestricted());
        }
    }

    // Reads the URL of the current creative from the SDK's internal objects
    String getVideoUrl() {
        try {
            // Any step of this chain can yield null, and a null ends the walk with a null result
            // rather than an exception.
            com.chartboost.sdk.h chartboost = com.chartboost.sdk.h.a();
            if (chartboost == null) {
                return null;
            }
            com.chartboost.sdk.c impressionManager =
                    (com.chartboost.sdk.c) CommonUtils.getFieldValue(chartboost, "q", false, 0);
            if (impressionManager == null) {
                return null;
            }
            com.chartboost.sdk.d currentVideo = impressionManager.c();
            bc videoPlay = currentVideo == null ? null : currentVideo.a();
            // e() is read only when f() returns true.
            com.chartboost.sdk.Model.c webModel = (videoPlay != null && videoPlay.f()) ? videoPlay.e() : null;
            if (webModel == null) {
                return null;
            }
            com.chartboost.sdk.Model.a adData =
                    (com.chartboost.sdk.Model.a) CommonUtils.getFieldValue(webModel, "p", false, 0);
            if (adData == null) {
                return null;
            }
            JSONObject json = (JSONObject) CommonUtils.getFieldValue(adData, "a", false, 0);
            // Without media-type, no param family can be chosen, so null is returned.
            if (json == null || !json.has("media-type")) {
                return null;
            }
            String type = json.getString("media-type");
            if (json.has("webview")) {
                JSONObject webview = json.getJSONObject("webview");
                if (webview.has("elements")) {
                    JSONArray elemets = webview.getJSONArray("elements");
                    // Elements are scanned in order and the first match wins. Example: media-type
                    // video with elements [param frame_portrait, param video_landscape with value
                    // u] skips the first and returns processUrl(u). Media types other than video
                    // and image never match, and a missing value reaches processUrl as an empty
                    // string.
                    for (int i = 0; i < elemets.length(); i++) {
                        JSONObject elem = elemets.getJSONObject(i);
                        if (elem.has("param")) {
                            String param = elem.getString("param");
                            if (type.equals("video") &&
                                    (param.contains("video_portrait") || param.contains("video_landscape"))) {
                                return CommonUtils.processUrl(elem.optString("value"));
                            }
                            if (type.equals("image") &&
                                    (param.contains("frame_portrait") || param.contains("frame_landscape"))) {
                                return CommonUtils.processUrl(elem.optString("value"));
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any throwable, such as a ClassCastException from a cast or a JSONException from a
            // read, is logged and becomes the null below.
            Appodeal.logException(throwable);
        }
        return null;
    }

    @VisibleForTesting
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each hook passes the event to the matching static SDK method; saving instance state is
        // not forwarded.
        com.chartboost.sdk.Chartboost.onCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        com.chartboost.sdk.Chartboost.onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        com.chartboost.sdk.Chartboost.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        com.chartboost.sdk.Chartboost.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        com.chartboost.sdk.Chartboost.onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        com.chartboost.sdk.Chartboost.onDestroy(activity);
    }

}
