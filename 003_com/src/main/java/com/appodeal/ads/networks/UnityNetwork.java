/*
 * Connects the mediation layer to the Unity Ads SDK for video and rewarded video. initialize
 * checks the config and pushes consent and mediator metadata. It starts the SDK at most once per
 * process, guarded by the static initialized flag. Only one UnityListenerProxy is handed to
 * UnityAds.initialize, and it routes each SDK callback by placement id to the listener stored
 * through addListener. Impression counts from EventsTracker become the ordinal and
 * missed-impression metadata, and a tracker listener refreshes the missed ordinal whenever another
 * network shows an ad.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdErrorType;
import com.appodeal.ads.AdData;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdRequest2;
import com.appodeal.ads.AdRequestCallback;
import com.appodeal.ads.AdTestSettings;
import com.appodeal.ads.AdTypeNames;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.rewardedvideo.UnityRewardedVideo;
import com.appodeal.ads.utils.ActivityInfo;
import com.appodeal.ads.utils.EventsTracker;
import com.appodeal.ads.utils.FileUtils;
import com.appodeal.ads.video.UnityVideo;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;

import org.json.JSONException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UnityNetwork extends AdNetwork<UnityNetwork.UnityNetworkParams> {
    /**
     * Static, so every UnityNetwork instance shares it. Once it is true, later initialize calls
     * skip SDK startup and tracker registration.
     */
    @VisibleForTesting
    static boolean initialized = false;
    /**
     * Keyed by zone id. A second put for the same id replaces the first, so only the latest
     * registrant gets callbacks for that placement.
     */
    @VisibleForTesting
    static final Map<String, IUnityAdsExtendedListener> listeners = new HashMap<>();
    private boolean enabled = false;
    private boolean active = false;

    public UnityNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Override
    @Nullable
    public AdBanner createVideo(AdData adData) {
        return new UnityVideo(this);
    }

    @Override
    @Nullable
    public AdBanner createRewardedVideo(AdData adData) {
        return new UnityRewardedVideo(this);
    }

    @Override
    public String getVersion() {
        return UnityAds.getVersion();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Fails with InternalError below Jelly Bean. app_id is read with getString, so a missing key
     * throws JSONException to the caller instead of calling the callback. Without a zone_id, the
     * zone falls back to a default name chosen by whether adData is a rewarded AdBanner. Only an
     * explicit blank zone_id gives IncorrectAdunit: "zone_id":"  " trims to length 0. Repeat calls
     * after the SDK has started still end in onInitializationSuccess.
     */
    @Override
    public void initialize(@NonNull final Activity activity, @NonNull AdRequest2 request, @NonNull AdData adData, @NonNull final AdRequestCallback<UnityNetworkParams> callback) throws JSONException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            callback.onInitializationFailed(AdErrorType.InternalError);
            return;
        }
        String gameId = adData.getJsonData().getString("app_id");
        String zoneId;
        if (adData instanceof AdBanner && ((AdBanner) adData).isRewarded()) {
            zoneId = adData.getJsonData().optString("zone_id", "rewardedVideoZone");
        } else {
            zoneId = adData.getJsonData().optString("zone_id", "defaultVideoAndPictureZone");
        }
        if (TextUtils.isEmpty(zoneId) || TextUtils.getTrimmedLength(zoneId) == 0) {
            callback.onInitializationFailed(AdErrorType.IncorrectAdunit);
            return;
        }

        // Consent and mediator metadata are committed on every call, and before the one-time SDK
        // start, so they are already set when UnityAds.initialize runs on the first request.
        applyGdprConsent(activity);
        commitMediationInfo(activity, adData.getMediatorName());
        if (!initialized) {
            // The flag is set before the SDK call, so this block runs only once per process.
            initialized = true;
            UnityAds.initialize(activity, gameId, new UnityListenerProxy(), AdTestSettings.testMode);
            // Seeds the missed-impression ordinal with the current impression count, using a shift
            // of 0.
            commitMissedImpressions(activity, 0);
            // The application context is captured so the long-lived tracker listener below does
            // not hold on to the Activity.
            final Context appContext = activity.getApplicationContext();
            // Impressions shown by other networks count as missed for Unity Ads
            EventsTracker.getInstance().addListener(getName(), new EventsTracker.EventsListener() {
                @Override
                public void onEvent(int impType, String id) {
                    // Event types with no name are ignored. Events reported under this network's
                    // own name return early, so only other networks' impressions count.
                    String typeById = AdTypeNames.getName(impType);
                    if (!TextUtils.isEmpty(typeById)) {
                        if (getName().equals(id)) {
                            return;
                        }
                        // Only these three type names refresh the metadata. Any other type reaches
                        // default and does nothing.
                        switch (typeById) {
                            case "video":
                            case "banner":
                            case "rewarded_video":
                                commitMissedImpressions(appContext, 0);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
        callback.onInitializationSuccess(new UnityNetworkParams(zoneId));
    }

    /**
     * Writes the impression count plus shift as the missed-impression ordinal. For example, 5
     * counted impressions and a shift of 1 commit 6.
     */
    public void commitMissedImpressions(Context context, int shift) {
        MediationMetaData meta = new MediationMetaData(context);
        meta.setMissedImpressionOrdinal(computeImpressionOrdinal() + shift);
        meta.commit();
    }

    /**
     * Same sum as commitMissedImpressions, but written as the plain ordinal rather than the missed
     * one.
     */
    public void commitOrdinal(Context context, int shift) {
        MediationMetaData meta = new MediationMetaData(context);
        meta.setOrdinal(computeImpressionOrdinal() + shift);
        meta.commit();
    }

    /**
     * Sums Impression events over three ad type ids taken from AdTypeNames. The tracker is queried
     * on every call, so the value rises as ads are shown.
     */
    private int computeImpressionOrdinal() {
        return EventsTracker.getInstance().getCount(EventsTracker.EventType.Impression,
                AdTypeNames.getId(3),
                AdTypeNames.getId(2),
                AdTypeNames.getId(128));
    }

    /**
     * Registers the per-zone receiver that UnityListenerProxy forwards to. The map is static, so a
     * registration outlives this network instance.
     */
    public void addListener(@NonNull String zoneId, @NonNull IUnityAdsExtendedListener listener) {
        listeners.put(zoneId, listener);
    }

    /**
     * Writes gdpr.consent only when consent is required. Otherwise nothing is committed here.
     */
    @VisibleForTesting
    public void applyGdprConsent(Context context) {
        if (isConsentRequired()) {
            MetaData metaData = new MetaData(context.getApplicationContext());
            metaData.set("gdpr.consent", AdUtils.hasConsent());
            metaData.commit();
        }
    }

    /**
     * Skipped when the mediator name is null or empty, so no name or version metadata is sent for
     * such requests.
     */
    private void commitMediationInfo(Context context, @Nullable String mediator) {
        if (!TextUtils.isEmpty(mediator)) {
            MediationMetaData meta = new MediationMetaData(context);
            meta.setName(mediator);
            meta.setVersion(Appodeal.getVersion());
            meta.commit();
        }
    }

    /**
     * Builder registered as unity_ads. It lists the two Unity activity names and the UnityAds
     * class this network depends on, and each build call creates a fresh UnityNetwork.
     */
    public static class UnityNetworkFactory extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "unity_ads";
        }

        @Override
        public ActivityInfo[] getActivities() {
            return new ActivityInfo[]{new ActivityInfo.Builder("com.unity3d.ads.adunit.AdUnitActivity").build(), new ActivityInfo.Builder("com.unity3d.ads.adunit.AdUnitSoftwareActivity").build()};
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.unity3d.ads.UnityAds"};
        }

        @Override
        public AdNetwork build() {
            return new UnityNetwork(this);
        }

        /**
         * Deletes cache folders under the external cache dir, the external storage root and the
         * internal files dir. All five deletions share one try, so an exception stops the
         * remaining ones and is only logged.
         */
        public static void clearCaches(Activity activity) {
            try {
                FileUtils.delete(new File(activity.getExternalCacheDir(), "UnityAdsVideoCache"));
                FileUtils.delete(new File(activity.getExternalCacheDir(), "UnityAdsCache"));
                FileUtils.delete(new File(Environment.getExternalStorageDirectory(), "UnityAdsVideoCache"));
                FileUtils.delete(new File(activity.getFilesDir(), "UnityAdsVideoCache"));
                FileUtils.delete(new File(activity.getFilesDir(), "UnityAdsCache"));
            } catch (Exception e) {
                Appodeal.logException(e);
            }
        }
    }

    // Forwards Unity Ads callbacks to the listener registered for the placement
    @VisibleForTesting
    static class UnityListenerProxy implements IUnityAdsExtendedListener {

        @Override
        public void onUnityAdsClick(String s) {
            // A callback for a placement with no registered listener is dropped without any
            // report.
            IUnityAdsExtendedListener listener = listeners.get(s);
            if (listener != null)
                listener.onUnityAdsClick(s);
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
            IUnityAdsExtendedListener listener = listeners.get(s);
            if (listener != null)
                listener.onUnityAdsPlacementStateChanged(s, placementState, placementState1);
        }

        @Override
        public void onUnityAdsReady(String s) {
            IUnityAdsExtendedListener listener = listeners.get(s);
            if (listener != null)
                listener.onUnityAdsReady(s);
        }

        @Override
        public void onUnityAdsStart(String s) {
            IUnityAdsExtendedListener listener = listeners.get(s);
            if (listener != null)
                listener.onUnityAdsStart(s);
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            IUnityAdsExtendedListener listener = listeners.get(s);
            if (listener != null)
                listener.onUnityAdsFinish(s, finishState);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            // In this callback the error comes first and the placement id second; the id is still
            // the lookup key.
            IUnityAdsExtendedListener listener = listeners.get(s);
            if (listener != null)
                listener.onUnityAdsError(unityAdsError, s);
        }
    }

    /**
     * Result that initialize hands to the callback. The zone id may be one of the two default
     * names when the config had no zone_id.
     */
    public static final class UnityNetworkParams {
        public final String zoneId;

        UnityNetworkParams(String zoneId) {
            this.zoneId = zoneId;
        }
    }
}
