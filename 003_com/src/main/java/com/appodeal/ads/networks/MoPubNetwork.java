/*
 * Plugs the MoPub SDK into the mediation layer. The network object creates a new adapter per ad
 * format, and initialize starts the SDK once per process. While start-up runs, static fields queue
 * every request's callback; when it finishes, they are all answered and the consent dialog is
 * preloaded. Adapters use the public helpers to reach private MoPub fields by reflection, either
 * pulling impression and click tracking URLs into a stats JSON or registering and unregistering a
 * view's screen-state receiver. Rewarded video events arrive at one SDK-wide listener, set during
 * the first initialize, which forwards each event to the listener registered for its ad unit ID in
 * a static map.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdEnemy;
import com.appodeal.ads.AdErrorType;
import com.appodeal.ads.AdVideo;
import com.appodeal.ads.AdNative;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdUtils2;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdData;
import com.appodeal.ads.banner.MoPubBannerAd;
import com.appodeal.ads.interstitial.MoPubInterstitialAd;
import com.appodeal.ads.mrec.MoPubMrecAd;
import com.appodeal.ads.native_ad.MoPubNativeAd;
import com.appodeal.ads.rewarded.MoPubRewardedAd;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.NetworkRequiredClass;
import com.appodeal.ads.video.MoPubVideoAd;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedPlayable;
import com.mopub.mobileads.MoPubRewardedVideo;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.ResponseBodyInterstitial;
import com.mopub.nativeads.NativeAd;
import com.mopub.network.AdResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoPubNetwork extends AdNetwork<MoPubNetwork.MoPubInitData> {

    /**
     * Shared by every MoPubNetwork instance: the callbacks waiting on SDK start-up, whether
     * start-up is under way, and whether the consent dialog has finished loading.
     */
    private static List<AdRequestCallback<MoPubInitData>> pendingCallbacks = new ArrayList<>();
    private static boolean initializing = false;
    private static boolean consentDialogLoaded = false;

    public MoPubNetwork(AdNetworkBuilder adNetwork) {
        super(adNetwork);
    }

    /**
     * Each create method ignores its AdData and returns a new adapter tied to this network; none
     * returns null.
     */
    @Override
    @Nullable
    public AdEnemy createInterstitialAd(AdData data) {
        return new MoPubInterstitialAd(this);
    }

    @Override
    @Nullable
    public AdVideo createVideoAd(AdData data) {
        return new MoPubVideoAd(this);
    }

    @Override
    @Nullable
    public AdBanner createBannerAd(AdData data) {
        return new MoPubBannerAd(this);
    }

    @Override
    @Nullable
    public AdAdapter createRewardedAd(AdData data) {
        return new MoPubRewardedAd(this);
    }

    @Override
    @Nullable
    public AdBanner createMrecAd(AdData data) {
        return new MoPubMrecAd(this);
    }

    @Override
    @Nullable
    public AdNative createNativeAd(AdData data) {
        return new MoPubNativeAd(this);
    }

    /**
     * True maps to DEBUG and false to NONE; the level is set through a static MoPubLog call, so it
     * applies to all MoPub logging, not to one network instance.
     */
    @Override
    public void setDebugLogging(boolean debugLogging) {
        if (debugLogging) {
            MoPubLog.setLogLevel(MoPubLog.LogLevel.DEBUG);
        } else {
            MoPubLog.setLogLevel(MoPubLog.LogLevel.NONE);
        }
    }

    @Override
    public boolean isAdaptiveLoadDisabled() {
        return false;
    }

    @Override
    public String getVersion() {
        return "5.5.0";
    }

    @Override
    protected void initialize(@NonNull final Activity activity, @NonNull AdRequest2 adRequest, @NonNull AdData data, @NonNull final AdRequestCallback<MoPubInitData> callback) {
        // Devices below Jelly Bean fail at once with InternalError, before the key is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            callback.onFailure(AdErrorType.InternalError);
        } else {
            final String apiKey = data.getJsonData().optString("mopub_key");

            // optString returns an empty string for a missing key, so a missing "mopub_key" and an
            // empty one both end here with IncorrectAdunit.
            if (TextUtils.isEmpty(apiKey)) {
                Appodeal.log(String.format("Missing Mopub key(%s)", apiKey));
                callback.onFailure(AdErrorType.IncorrectAdunit);
                return;
            }

            // While the SDK is not yet started, every caller is queued. Only the first caller,
            // which flips initializing, starts the SDK; later callers just wait for the same
            // start-up.
            if (!MoPub.isSdkInitialized()) {
                pendingCallbacks.add(callback);
                if (!initializing) {
                    initializing = true;
                    MoPub.initializeSdk(activity, new SdkConfiguration.Builder(apiKey).build(), new SdkInitializationListener() {
                        @Override
                        public void onInitializationFinished() {
                            // The flag is cleared before the loop and the list after it, so each
                            // queued callback is answered once.
                            initializing = false;
                            // Every queued callback gets MoPubInitData built from the key captured
                            // by the call that started the SDK, even if a later caller passed a
                            // different key. The catch shows onSuccess can throw JSONException;
                            // when it does, that one callback gets InternalError and the loop goes
                            // on.
                            for (AdRequestCallback<MoPubInitData> pendingCallback : pendingCallbacks) {
                                if (pendingCallback != null) {
                                    try {
                                        pendingCallback.onSuccess(new MoPubInitData(apiKey));
                                    } catch (JSONException j) {
                                        pendingCallback.onFailure(AdErrorType.InternalError);
                                    }
                                }
                            }
                            pendingCallbacks.clear();

                            // The consent dialog is preloaded only when MoPub says it should be
                            // shown. consentDialogLoaded turns true only on a successful load and
                            // is never reset in this class.
                            PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
                            if (personalInfoManager != null && personalInfoManager.shouldShowConsentDialog()) {
                                personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                                    @Override
                                    public void onConsentDialogLoaded() {
                                        consentDialogLoaded = true;
                                    }

                                    @Override
                                    public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {
                                        Appodeal.log(String.format("Mopub consent dialog load failed, reason: %s", moPubErrorCode.toString()));
                                    }
                                });
                            } else {
                                Appodeal.log("Mopub PersonalInfoManager null or shouldn't show consent dialog");
                            }
                        }
                    });
                    // Set right after start-up begins and inside the initializing guard, so the
                    // SDK gets the dispatcher once rather than on every initialize.
                    MoPubRewardedVideos.setRewardedVideoListener(
                            //dispatches incoming callbacks to the listeners registered by adUnitId
                            new RewardedVideoDispatcher()
                    );
                }
            } else {
                // The SDK is already started, so this caller is answered at once, with the same
                // JSONException handling as the queued path.
                try {
                    callback.onSuccess(new MoPubInitData(apiKey));
                } catch (JSONException j) {
                    callback.onFailure(AdErrorType.InternalError);
                }
            }
        }
    }

    /**
     * Ready requires all three conditions: MoPub's manager exists, it still wants the dialog
     * shown, and a dialog load has succeeded.
     */
    public boolean isConsentDialogReady() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        return personalInfoManager != null && personalInfoManager.shouldShowConsentDialog() && consentDialogLoaded;
    }

    /**
     * The callback fires at once when the dialog isn't ready or MoPub declines to show it.
     * Otherwise it is left to the lifecycle watcher registered on the application, which calls it
     * when the consent activity stops.
     */
    public void showConsentDialog(Activity mainActivity, ConsentCallback callback) {
        PersonalInfoManager pim = MoPub.getPersonalInformationManager();
        if (pim != null && isConsentDialogReady()) {
            if (pim.showConsentDialog()) {
                mainActivity.getApplication().registerActivityLifecycleCallbacks(new ConsentDialogLifecycleCallbacks(callback));
            } else {
                callback.onComplete();
            }
        } else {
            callback.onComplete();
        }
    }

    /**
     * Reads the view's private mAdViewController field and then that controller's mAdResponse
     * field by reflection. A null view, a missing controller or any exception, such as a renamed
     * field, gives null.
     */
    public AdResponse getAdResponseFromView(MoPubView moPubView) {
        try {
            if (moPubView == null) {
                return null;
            }
            Object mAdViewController = AdUtils2.getField(moPubView, "mAdViewController");
            if (mAdViewController != null) {
                return (AdResponse) AdUtils2.getField(mAdViewController, "mAdResponse");
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same chain one step longer: the interstitial's private mInterstitialView is read first and
     * then handed to getAdResponseFromView. Any failure gives null.
     */
    public AdResponse getAdResponseFromInterstitial(MoPubInterstitial mopubInterstitial) {
        try {
            if (mopubInterstitial == null) {
                return null;
            }
            MoPubView moPubView = (MoPubView) AdUtils2.getField(mopubInterstitial, "mInterstitialView");
            if (moPubView != null) {
                return getAdResponseFromView(moPubView);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The click URL becomes a one-element array, or an empty one when it is null. For example, two
     * impression URLs and one click URL give arrays of two and one under "impression_stat" and
     * "click_stat".
     */
    public JSONObject buildEventJson(double ecpm, List<String> impressionTrackingUrls, String clickTrackingUrl) {
        return buildStatsJson(ecpm, toJsonArray(impressionTrackingUrls), singleToJsonArray(clickTrackingUrl));
    }

    /**
     * Walks MoPub's rewarded internals by reflection. It calls the static getRewardedAdData
     * (invoked with a null target), takes that object's custom event for this ad unit, and reads
     * the VAST or MRAID interstitial field chosen by the event's type. From there it reads
     * mAdReport and finally the AdResponse whose tracking URLs go into the stats JSON. A null at
     * any link gives null; unlike the other helpers, any exception is rethrown unchecked to the
     * caller.
     */
    public JSONObject getRewardedAdJson(double ecpm, String adUnitId) {
        try {
            Method getRewardedAdData = MoPubRewardedVideoManager.class.getDeclaredMethod("getRewardedAdData");
            if (getRewardedAdData == null) {
                return null;
            }
            getRewardedAdData.setAccessible(true);
            Object rewardedAdData = getRewardedAdData.invoke(null);

            if (rewardedAdData == null) {
                return null;
            }
            Method getCustomEvent = rewardedAdData.getClass().getDeclaredMethod("getCustomEvent", String.class);
            if (getCustomEvent == null) {
                return null;
            }
            getCustomEvent.setAccessible(true);
            Object customEvent = getCustomEvent.invoke(rewardedAdData, adUnitId);

            ResponseBodyInterstitial responseBodyInterstitial = null;
            // Any other custom event type leaves this null, so the method returns null below.
            if (customEvent instanceof MoPubRewardedVideo) {
                responseBodyInterstitial = (ResponseBodyInterstitial)
                        AdUtils2.getField((MoPubRewardedVideo) customEvent, "mRewardedVastVideoInterstitial", false, 0);
            } else if (customEvent instanceof MoPubRewardedPlayable) {
                responseBodyInterstitial = (ResponseBodyInterstitial)
                        AdUtils2.getField((MoPubRewardedPlayable) customEvent, "mRewardedMraidInterstitial", false, 0);
            }
            if (responseBodyInterstitial == null) {
                return null;
            }
            Object mAdReport = AdUtils2.getField(responseBodyInterstitial, "mAdReport", true, 2);
            if (mAdReport == null) {
                return null;
            }
            AdResponse adResponse = (AdResponse) AdUtils2.getField(mAdReport, "mAdResponse", false, 0);
            if (adResponse == null) {
                return null;
            }
            return buildEventJson(
                    ecpm, adResponse.getImpressionTrackingUrls(), adResponse.getClickTrackingUrl()
            );
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Copies the native ad's private impression and click tracker sets into lists. If either field
     * is null, the ArrayList copy throws and the catch returns null, so callers get null rather
     * than half the data. URL order follows the sets' iteration order.
     */
    public JSONObject buildNativeAdJson(double ecpm, NativeAd nativeAd) {
        try {
            Set<String> mImpressionTrackers = (Set<String>)
                    AdUtils2.getField(nativeAd, "mImpressionTrackers", false, 0);
            Set<String> mClickTrackers = (Set<String>)
                    AdUtils2.getField(nativeAd, "mClickTrackers", false, 0);
            return buildStatsJson(
                    ecpm, toJsonArray(new ArrayList<>(mImpressionTrackers)),
                    toJsonArray(new ArrayList<>(mClickTrackers)));
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * A null list gives an empty array rather than null, so the stats JSON still gets both keys.
     */
    private JSONArray toJsonArray(List<String> list) {
        JSONArray jsonArray = new JSONArray();
        if (list != null) {
            for (String url : list) {
                jsonArray.put(url);
            }
        }
        return jsonArray;
    }

    private JSONArray singleToJsonArray(String url) {
        JSONArray jsonArray = new JSONArray();
        if (url != null) {
            jsonArray.put(url);
        }
        return jsonArray;
    }

    /**
     * json is created before the puts, so a failing put still returns the keys added so far. For
     * example, org.json rejects a NaN or infinite ecpm, which gives an object holding the two
     * arrays but no "appodeal_ecpm".
     */
    private JSONObject buildStatsJson(double ecpm, JSONArray jArrayImpression, JSONArray jArrayClick) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("impression_stat", jArrayImpression);
            json.put("click_stat", jArrayClick);
            json.put("appodeal_ecpm", ecpm);
        } catch (Exception ignored) {
        }
        return json;
    }

    /**
     * Same private field read as in getAdResponseFromInterstitial, but failures are logged and
     * give null.
     */
    private MoPubView getInterstitialView(MoPubInterstitial mMoPubInterstitial) {
        MoPubView view = null;
        try {
            view = (MoPubView) AdUtils2.getField(mMoPubInterstitial, "mInterstitialView");
        } catch (Exception e) {
            Appodeal.log(e);
        }
        return view;
    }

    /**
     * mContext is overwritten first, so the view already holds the given context when its private
     * registerScreenStateBroadcastReceiver is invoked. Failures are only logged.
     */
    public void registerScreenReceiver(Context context, MoPubView moPubView) {
        if (moPubView == null) return;
        try {
            AdUtils2.setField(moPubView, "mContext", context);
            AdUtils2.invokeMethod(moPubView, "registerScreenStateBroadcastReceiver");
        } catch (Exception e) {
            Appodeal.log(e);
        }
    }

    /**
     * A null interstitial returns early. A view that can't be read arrives as null, and
     * registerScreenReceiver then returns at once.
     */
    public void registerInterstitialReceiver(Context context, MoPubInterstitial mMoPubInterstitial) {
        if (mMoPubInterstitial == null) return;
        registerScreenReceiver(context, getInterstitialView(mMoPubInterstitial));
    }

    /**
     * Counterpart of registerScreenReceiver; it leaves mContext as it was and logs any failure.
     */
    public void unregisterScreenReceiver(MoPubView moPubView) {
        if (moPubView == null) return;
        try {
            AdUtils2.invokeMethod(moPubView, "unregisterScreenStateBroadcastReceiver");
        } catch (Exception e) {
            Appodeal.log(e);
        }
    }

    public void unregisterInterstitialReceiver(MoPubInterstitial mMoPubInterstitial) {
        if (mMoPubInterstitial == null) return;
        unregisterScreenReceiver(getInterstitialView(mMoPubInterstitial));
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked throwable escapes
        // without a throws clause. The method never returns; its RuntimeException return type only
        // lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /*REWARDED VIDEO*/

    //dispatches incoming callbacks to the listeners registered by adUnitId
    @VisibleForTesting
    static class RewardedVideoDispatcher implements MoPubRewardedVideoListener {

        /**
         * Each event is looked up by its ad unit ID in rewardedVideoListeners; events for IDs with
         * no registered listener are dropped silently.
         */
        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            MoPubRewardedVideoListener listener = rewardedVideoListeners.get(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            MoPubRewardedVideoListener listener = rewardedVideoListeners.get(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoLoadFailure(adUnitId, errorCode);
            }
        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            MoPubRewardedVideoListener listener = rewardedVideoListeners.get(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoStarted(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            MoPubRewardedVideoListener listener = rewardedVideoListeners.get(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoPlaybackError(adUnitId, errorCode);
            }
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String adUnitId) {
            MoPubRewardedVideoListener listener = rewardedVideoListeners.get(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoClicked(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {
            MoPubRewardedVideoListener listener = rewardedVideoListeners.get(adUnitId);
            if (listener != null) {
                listener.onRewardedVideoClosed(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
            // A completion can name several ad units. Each registered listener is called with the
            // whole set, not just its own ID, and a listener registered under two IDs in the set
            // is called twice.
            for (String adUnitId : adUnitIds) {
                MoPubRewardedVideoListener listener = rewardedVideoListeners.get(adUnitId);
                if (listener != null) {
                    listener.onRewardedVideoCompleted(adUnitIds, reward);
                }
            }
        }
    }

    /**
     * Static, so registrations outlive any one network instance, and this is the map the
     * dispatcher reads; keys are ad unit IDs.
     */
    @VisibleForTesting
    static final Map<String, MoPubRewardedVideoListener> rewardedVideoListeners = new HashMap<>();

    /**
     * The first registration for an ID wins: a second call returns false and keeps the old
     * listener, so callers must call removeRewardedVideoListener before registering again. A null
     * listener still occupies the ID.
     */
    public boolean addRewardedVideoListener(String adUnitId, MoPubRewardedVideoListener listener) {
        if (!rewardedVideoListeners.containsKey(adUnitId)) {
            rewardedVideoListeners.put(adUnitId, listener);
            return true;
        }
        return false;
    }

    /**
     * Removing an ID that isn't registered does nothing.
     */
    public void removeRewardedVideoListener(String adUnitId) {
        rewardedVideoListeners.remove(adUnitId);
    }

    /**
     * Called when consent handling ends, whether or not a dialog was shown.
     */
    public interface ConsentCallback {
        void onComplete();
    }

    /**
     * Describes the network to the framework: the name "mopub", the MoPub activities it declares,
     * the handler classes, RecyclerView as a required support class, and the factory methods.
     */
    public static class MoPubNetworkInfo extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "mopub";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{
                    new ActivityInfo.Builder("com.mopub.common.privacy.ConsentDialogActivity").build(),
                    new ActivityInfo.Builder("com.mopub.common.MoPubBrowser").build(),
                    new ActivityInfo.Builder("com.mopub.mobileads.MoPubActivity").build(new ActivityInfo.Config()).build(),
                    new ActivityInfo.Builder("com.mopub.mobileads.MraidActivity").build(),
                    new ActivityInfo.Builder("com.mopub.mobileads.MraidVideoPlayerActivity").build(),
                    new ActivityInfo.Builder("com.mopub.mobileads.RewardedMraidActivity").build(),
            };
        }

        @Override
        public String[] getHandlerClasses() {
            return new String[]{
                    "com.mopub.mobileads.MoPubView",
                    "com.mopub.nativeads.NativeAd",
                    "com.mopub.mobileads.MoPubInterstitial",
                    "com.mopub.mobileads.MoPubRewardedVideos",
            };
        }

        @Override
        public NetworkRequiredClass[] getRequiredClasses() {
            return new NetworkRequiredClass[]{
                    new NetworkRequiredClass("android.support.v7.widget.RecyclerView"),
            };
        }

        /**
         * Typed factory; createNetwork delegates here, so both paths build the network the same
         * way.
         */
        public MoPubNetwork createMoPubNetwork() {
            return new MoPubNetwork(this);
        }

        @Override
        public AdNetwork createNetwork() {
            return createMoPubNetwork();
        }
    }

    /**
     * Watches every activity of the application after the consent dialog is shown; only
     * onActivityStopped acts, and all other callbacks are empty.
     */
    static class ConsentDialogLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        private final ConsentCallback callback;

        ConsentDialogLifecycleCallbacks(ConsentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When the consent activity stops, the callback fires and the watcher unregisters
            // itself, so it fires at most once and stops seeing later activities.
            if (activity.getLocalClassName().equals("com.mopub.common.privacy.ConsentDialogActivity")) {
                callback.onComplete();
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Returned by initialize to the adapters. apiKey is the "mopub_key" used to start the SDK,
     * which for queued callers is the first caller's key.
     */
    public static final class MoPubInitData {
        public final String apiKey;

        MoPubInitData(String apiKey) {
            this.apiKey = apiKey;
        }
    }
}
