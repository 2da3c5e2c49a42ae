/*
 * Adapts the AppLovin SDK to the host ad SDK's adapter interface for interstitial, rewarded video
 * and banner ads. The request-info methods build bidding data: each reads adapter settings, waits
 * for the SDK tied to the settings key to initialize, and adds that SDK's bid token. The load
 * methods take a bid holding an ad token and SDK key, get and initialize the SDK for that key,
 * apply the stored consent flag, and hand loading to an ad wrapper. The consent flag is a static
 * field, so the last updateConsent call on any instance applies to every later request and load.
 */
package com.meldezo.applovin;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Applovin extends InternalAdapterInterface {

    /**
     * Shared by all adapter instances and false until updateConsent is first called.
     */
    private static boolean hasConsent;

    /**
     * Only the consent flag is kept; the GDPR scope argument is not stored and has no effect on
     * later calls.
     */
    @Override
    public void updateConsent(Activity activity, boolean hasConsent, boolean isGDPRScope) {
        Applovin.hasConsent = hasConsent;
    }

    @NonNull
    @Override
    public JSONArray getInterstitialRequestInfo(@NonNull Activity activity,
                                                @NonNull JSONObject adapterSettings) {
        // The array holds one entry when the settings yield request info and is empty otherwise,
        // so a missing key or a failed initialization gives no bid entry rather than an error.
        JSONArray adTypeInfo = new JSONArray();
        JSONObject info = getRequestInfoFromSettings(activity, adapterSettings);
        if (info != null) {
            adTypeInfo.put(info);
        }
        return adTypeInfo;
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity,
                                 JSONObject bid,
                                 FullScreenAd fullScreenAd,
                                 FullScreenAdListener listener) {
        // A bid without ad_token or sdk_key makes getString throw, and the catch below reports
        // that as an internal load error.
        try {
            String adToken = bid.getString("ad_token");
            String sdkKey = bid.getString("sdk_key");


            AppLovinSdkSettings settings = new AppLovinSdkSettings();
            final AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(sdkKey, settings, activity);

            // An empty ad token is also an internal error, and no load is attempted.
            if (appLovinSdk == null || TextUtils.isEmpty(adToken)) {
                listener.onFullScreenAdFailedToLoad(AdError.InternalError);
                return;
            }

            appLovinSdk.initializeSdk();
            // Consent is passed to AppLovin before the ad is requested, so the request uses the
            // current flag.
            AppLovinPrivacySettings.setHasUserConsent(hasConsent, activity);
            ApplovinInterstitial applovinInterstitial = new ApplovinInterstitial(adToken, appLovinSdk, listener);
            applovinInterstitial.load();
            // The wrapper is handed to fullScreenAd only when loading was started; every error
            // path above returns before this line.
            fullScreenAd.setAd(applovinInterstitial);
        } catch (JSONException exception) {
            listener.onFullScreenAdFailedToLoad(AdError.InternalError);
        }
    }

    @Override
    public void loadRewardedVideo(@NonNull Activity activity,
                                  JSONObject bid,
                                  FullScreenAd fullScreenAd,
                                  FullScreenAdListener listener) {
        // Same steps as loadInterstitial; only the type of wrapper built differs.
        try {
            String adToken = bid.getString("ad_token");
            String sdkKey = bid.getString("sdk_key");


            AppLovinSdkSettings settings = new AppLovinSdkSettings();
            final AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(sdkKey, settings, activity);

            if (appLovinSdk == null || TextUtils.isEmpty(adToken)) {
                listener.onFullScreenAdFailedToLoad(AdError.InternalError);
                return;
            }

            appLovinSdk.initializeSdk();
            AppLovinPrivacySettings.setHasUserConsent(hasConsent, activity);
            ApplovinRewardedVideo applovinRewardedVideo = new ApplovinRewardedVideo(adToken, appLovinSdk, listener);
            applovinRewardedVideo.load();
            fullScreenAd.setAd(applovinRewardedVideo);
        } catch (JSONException exception) {
            listener.onFullScreenAdFailedToLoad(AdError.InternalError);
        }
    }

    @NonNull
    @Override
    public JSONArray getRewardedVideoRequestInfo(@NonNull Activity activity,
                                                 @NonNull JSONObject adapterSettings) {
        JSONArray adTypeInfo = new JSONArray();
        JSONObject info = getRequestInfoFromSettings(activity, adapterSettings);
        if (info != null) {
            adTypeInfo.put(info);
        }
        return adTypeInfo;
    }

    @Override
    public void loadBanner(@NonNull Activity activity,
                           @NonNull BannerView bannerView,
                           JSONObject bid,
                           BannerListener listener) {
        try {
            String adToken = bid.getString("ad_token");
            String sdkKey = bid.getString("sdk_key");

            AppLovinSdkSettings settings = new AppLovinSdkSettings();
            final AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(sdkKey, settings, activity);

            if (appLovinSdk == null || TextUtils.isEmpty(adToken)) {
                listener.onBannerFailedToLoad(AdError.InternalError);
                return;
            }

            appLovinSdk.initializeSdk();
            AppLovinPrivacySettings.setHasUserConsent(hasConsent, activity);
            // Nothing is attached to a host object here; ApplovinBanner registers itself with
            // bannerView in load and fills the view itself.
            ApplovinBanner applovinBanner = new ApplovinBanner(bannerView, adToken, appLovinSdk, listener);
            applovinBanner.load();
        } catch (JSONException exception) {
            listener.onBannerFailedToLoad(AdError.InternalError);
        }
    }

    @NonNull
    @Override
    public JSONArray getBannerRequestInfo(@NonNull Activity activity,
                                          @NonNull JSONObject adapterSettings) {
        JSONArray adTypeInfo = new JSONArray();
        JSONObject info = getRequestInfoFromSettings(activity, adapterSettings);
        if (info != null) {
            adTypeInfo.put(info);
        }
        return adTypeInfo;
    }

    /**
     * Builds one bid request entry and returns null in any of these cases: Android below API 16, a
     * missing or empty applovin_key, or an SDK instance that was never created. It also returns
     * null when zone_id, id or ecpm is missing, since each of those throws a JSONException that is
     * logged. The call blocks its thread for up to five seconds while SDK initialization runs.
     */
    @Nullable
    private JSONObject getRequestInfoFromSettings(@NonNull Activity activity,
                                                  @NonNull JSONObject settings) {
        try {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return null;
            }

            String applovinKey = settings.getString("applovin_key");
            if (TextUtils.isEmpty(applovinKey)) {
                return null;
            }

            JSONObject info = new JSONObject();
            info.put("displaymanager", "applovin");
            info.put("displaymanager_ver", AppLovinSdk.VERSION);

            // Consent is applied before initialization is started below.
            AppLovinPrivacySettings.setHasUserConsent(hasConsent, activity);

            ApplovinSdkState applovinSdkState = ApplovinSdkState.get(applovinKey);
            // A one-count latch turns the asynchronous initialization callback into a bounded
            // wait. If the key's SDK is already initialized, the listener fires inside initialize
            // and the await returns at once.
            final CountDownLatch initializeLock = new CountDownLatch(1);
            applovinSdkState.initialize(activity, new ApplovinSdkState.ApplovinSdkStateListener() {
                @Override
                public void onInitialized(AppLovinSdk appLovinSdk) {
                    initializeLock.countDown();
                }
            });
            try {
                // The wait ends after 5000 ms even if the callback has not come, and the code then
                // goes on with whatever SDK instance the state holds.
                initializeLock.await(5000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            AppLovinSdk appLovinSdk = applovinSdkState.getAppLovinSdk();
            // This is null only when getInstance returned null inside initialize; in that case no
            // request info is produced.
            if (appLovinSdk == null){
                return null;
            }

            JSONObject ext = new JSONObject();
            ext.put("sdk_key", applovinKey);
            ext.put("zone_id", settings.getString("zone_id"));
            // ad_token is added only when AppLovin returns a non-empty bid token, while sdk_key
            // and zone_id are always present.
            String bidToken = appLovinSdk.getAdService().getBidToken();
            if (!TextUtils.isEmpty(bidToken)) {
                ext.put("ad_token", bidToken);
            }

            // Extra bidding fields are copied unchanged into ext and override same-named keys
            // written above. For example, zone_id "a" in settings plus parallel_bidding_ext
            // {"zone_id":"b"} sends zone_id "b".
            JSONObject adUnitExt = settings.optJSONObject("parallel_bidding_ext");
            if (adUnitExt != null) {
                final Iterator<?> keys = adUnitExt.keys();
                while (keys.hasNext()) {
                    final String key = (String) keys.next();
                    ext.put(key, adUnitExt.get(key));
                }
            }

            info.put("ext", ext);

            // Sends the ad unit's id and ecpm from settings back in the request; both are
            // required, so a missing one drops the whole entry.
            JSONObject appodeal = new JSONObject();
            appodeal.put("id", settings.getString("id"));
            appodeal.put("ecpm", settings.getDouble("ecpm"));
            info.put("appodeal", appodeal);
            return info;
        } catch (JSONException e) {
            Log.e("Meldezo-Applovin", e.getMessage());
            return null;
        }
    }

    /**
     * One instance exists per AppLovin key and sits in a static map that never removes it, so all
     * request-info calls for a key share one initialization state and one listener queue.
     */
    private static class ApplovinSdkState implements AppLovinSdk.SdkInitializationListener {

        private static ConcurrentHashMap<String, ApplovinSdkState> states = new ConcurrentHashMap<>();
        private final String applovinKey;
        private final ConcurrentLinkedQueue<ApplovinSdkStateListener> externalListeners = new ConcurrentLinkedQueue<>();
        private volatile boolean isInitialized;
        private volatile AppLovinSdk appLovinSdk;

        /**
         * Double-checked creation: the lock is taken only when the key is absent, and the second
         * lookup inside it stops two threads from creating separate states for one key.
         */
        @NonNull
        static ApplovinSdkState get(String applovinKey) {
            ApplovinSdkState state = states.get(applovinKey);
            if (state == null) {
                synchronized (ApplovinSdkState.class) {
                    state = states.get(applovinKey);
                    if (state == null) {
                        state = new ApplovinSdkState(applovinKey);
                        states.put(applovinKey, state);
                    }
                }
            }
            return state;
        }

        private ApplovinSdkState(String applovinKey) {
            this.applovinKey = applovinKey;
        }

        /**
         * Once initialized, the listener is called at once with the stored SDK. Before that, every
         * call queues its listener and runs getInstance and initializeSdk again, so several calls
         * made before the callback each start initialization for the same key.
         */
        void initialize(@NonNull Activity activity, @Nullable ApplovinSdkStateListener listener) {
            if (isInitialized) {
                if (listener != null) {
                    listener.onInitialized(appLovinSdk);
                }
            } else {
                if (listener != null) {
                    externalListeners.add(listener);
                    // Checks again after queuing: if onSdkInitialized ran between the first check
                    // and the add, it may have drained the queue too early, and this drain keeps
                    // the new listener from waiting forever.
                    if (isInitialized) {
                        notifyQueuedListeners();
                    }
                }
                AppLovinSdkSettings settings = new AppLovinSdkSettings(activity);
                appLovinSdk = AppLovinSdk.getInstance(applovinKey, settings, activity);
                appLovinSdk.initializeSdk(this);
            }
        }

        @Override
        public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
            // This flag is set before notifying, so an initialize call made from inside a listener
            // is answered at once instead of queued. Each queued listener is removed as it is
            // called, so it runs once.
            isInitialized = true;
            notifyQueuedListeners();
        }

        /**
         * poll removes each listener as it takes it, so drains running at once from
         * onSdkInitialized and initialize never call the same listener twice.
         */
        private void notifyQueuedListeners() {
            ApplovinSdkStateListener listener;
            while ((listener = externalListeners.poll()) != null) {
                listener.onInitialized(appLovinSdk);
            }
        }

        @Nullable
        AppLovinSdk getAppLovinSdk() {
            return appLovinSdk;
        }

        interface ApplovinSdkStateListener {
            void onInitialized(AppLovinSdk appLovinSdk);
        }

    }

}
