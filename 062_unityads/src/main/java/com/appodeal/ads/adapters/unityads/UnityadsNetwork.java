/*
 * Adapts the Unity Ads SDK to the Appodeal mediation layer. The nested builder describes the
 * network and creates it. initialize checks the ad unit, writes privacy and mediation metadata,
 * and starts the SDK unless an earlier start has already completed; it reports a RequestParams
 * carrying the placement id. The SDK sends ad events to one process-wide listener, so
 * GlobalUnityAdsListener is added a single time and forwards each event to the
 * ExternalUnityAdsListener entries in adsEventListeners whose placement id matches. Ads join the
 * map through load or subscribeListener and leave through unsubscribeListener. The impression
 * ordinals sent to the SDK come from Appodeal's count of stored banner, interstitial, video and
 * rewarded impressions.
 */
package com.appodeal.ads.adapters.unityads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdType;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.LoadingError;
import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.adapters.unityads.banner.UnityadsBanner;
import com.appodeal.ads.adapters.unityads.rewarded_video.UnityadsRewarded;
import com.appodeal.ads.adapters.unityads.video.UnityadsVideo;
import com.appodeal.ads.unified.UnifiedAd;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.appodeal.ads.unified.UnifiedVideo;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.utils.EventsTracker;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.core.log.DeviceLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UnityadsNetwork extends AdNetwork<UnityadsNetwork.RequestParams> {
    /**
     * The name "unity_ads" is also compared in onImpressionStored against the network name of each
     * stored impression, so changing it changes which impressions count as missed.
     */
    public static class builder extends AdNetworkBuilder {

        @Override
        public String getName() {
            return "unity_ads";
        }

        @Override
        public String getAdapterVersion() {
            return BuildConfig.VERSION_NAME;
        }

        @Override
        public ActivityRule[] getAdActivityRules() {
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.unity3d.services.ads.adunit.AdUnitActivity").build(),
                    new ActivityRule.Builder("com.unity3d.services.ads.adunit.AdUnitTransparentActivity").build(),
                    new ActivityRule.Builder("com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity").build(),
                    new ActivityRule.Builder("com.unity3d.services.ads.adunit.AdUnitSoftwareActivity").build(),
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{"com.unity3d.ads.UnityAds"};
        }

        @Override
        public UnityadsNetwork build() {
            return new UnityadsNetwork(this);
        }
    }

    /**
     * Set to true only from the SDK's completion callback. A call to initialize that arrives while
     * a start is still pending takes the first branch and starts the SDK again; once the flag is
     * true, later calls report success at once.
     */
    @VisibleForTesting
    public static boolean isInitialized = false;

    /**
     * Keyed by ad object, so each ad holds at most one listener and subscribing again replaces it.
     * ConcurrentHashMap lets the global listener iterate the values while entries are added or
     * removed, without ConcurrentModificationException.
     */
    @VisibleForTesting
    public static final Map<UnifiedAd<?, ?, ?>, ExternalUnityAdsListener> adsEventListeners = new ConcurrentHashMap<>();

    /**
     * Guards UnityAds.addListener so the forwarding listener is added once per process; a second
     * copy would deliver each event twice to every matching ad.
     */
    private static boolean isGlobalListenerAdded = false;

    public UnityadsNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Override
    public void setLogging(boolean logging) {
        super.setLogging(logging);
        // Maps the Appodeal logging flag onto the SDK's numeric log level: true gives 8 and false
        // gives 0.
        DeviceLog.setLogLevel(logging ? 8 : 0);
    }

    @Override
    public String getVersion() {
        return UnityAds.getVersion();
    }

    @Nullable
    @Override
    public UnifiedBanner<RequestParams> createBanner() {
        return new UnityadsBanner();
    }

    @Nullable
    @Override
    public UnifiedRewarded<RequestParams> createRewarded() {
        return new UnityadsRewarded();
    }

    @Nullable
    @Override
    public UnifiedVideo<RequestParams> createVideo() {
        return new UnityadsVideo();
    }

    @Override
    public boolean canLoadVideoWhenDisplaying() {
        return false;
    }

    @Override
    public boolean canLoadRewardedWhenDisplaying() {
        return false;
    }

    @Override
    protected void initialize(@NonNull final Activity activity, @NonNull AdUnit adUnit, @NonNull AdNetworkMediationParams adNetworkMediationParams, @NonNull final NetworkInitializationListener<RequestParams> networkInitializationListener) throws Exception {
        // Skip initialization on Android versions below 4.4
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            networkInitializationListener.onInitializationFailed(LoadingError.InternalError);
            return;
        }

        // app_id is read with getString, while zone_id is optional. When zone_id is absent, the
        // placement falls back to the ad unit's getFallbackPlacement, or to an empty string if
        // adUnit is not a UnityAdUnit.
        final String appId = adUnit.getJsonData().getString("app_id");
        final String fallbackPlacementId = adUnit instanceof UnityAdUnit ? ((UnityAdUnit) adUnit).getFallbackPlacement() : "";
        final String placementId = adUnit.getJsonData().optString("zone_id", fallbackPlacementId);

        // Rejects null, empty and whitespace-only ids before any metadata is written or the SDK is
        // started. For example, "  " has a trimmed length of 0 and fails with IncorrectAdunit.
        if (TextUtils.isEmpty(placementId) || TextUtils.getTrimmedLength(placementId) == 0) {
            networkInitializationListener.onInitializationFailed(LoadingError.IncorrectAdunit);
            return;
        }

        // Consent and mediator metadata are written on every call, whether or not the SDK is
        // already initialized, so current restricted data reaches the SDK before the placement is
        // used.
        updateConsent(activity, adNetworkMediationParams.getRestrictedData());
        setMediatorName(activity, adUnit.getMediatorName());

        if (!isInitialized) {
            final Context applicationContext = activity.getApplicationContext();
            // Sends the current impression count as the missed-impression ordinal before the SDK
            // is started.
            trackMissedImpressionOrdinal(activity, 0);

            // Once subscribed, each impression stored by another network for one of the four ad
            // types re-sends the missed-impression ordinal from the updated count. It uses
            // applicationContext so the long-lived listener does not hold on to the activity.
            EventsTracker.EventsListener sdkEventsListener = new EventsTracker.EventsListener() {
                @Override
                public void onImpressionStored(@NonNull AdType adType, String networkName) {
                    if (!UnityadsNetwork.this.getName().equals(networkName)) {
                        switch (adType) {
                            case Banner:
                            case Interstitial:
                            case Video:
                            case Rewarded:
                                trackMissedImpressionOrdinal(applicationContext, 0);
                                break;
                        }
                    }
                }
            };
            EventsTracker.get().subscribeEventsListener(getName(), sdkEventsListener);

            IUnityAdsInitializationListener initListener = new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    isInitialized = true;
                    try {
                        // Any exception thrown by the mediation callback is turned into an
                        // InternalError failure instead of escaping the SDK callback.
                        networkInitializationListener.onInitializationFinished(new RequestParams(placementId));
                    } catch (Exception exception) {
                        networkInitializationListener.onInitializationFailed(LoadingError.InternalError);
                    }
                }

                @Override
                public void onInitializationFailed(final UnityAds.UnityAdsInitializationError unityAdsInitializationError, final String s) {
                    // NoFill is the default for every SDK error except INTERNAL_ERROR and
                    // INVALID_ARGUMENT; the message string s is not used.
                    LoadingError loadingError = LoadingError.NoFill;
                    switch (unityAdsInitializationError) {
                        case INTERNAL_ERROR:
                            loadingError = LoadingError.InternalError;
                            break;

                        case INVALID_ARGUMENT:
                            loadingError = LoadingError.InvalidAssets;
                            break;
                    }
                    networkInitializationListener.onInitializationFailed(loadingError);
                }
            };

            // The forwarding listener is added before the first initialize call, so ad events
            // reach adsEventListeners from the start.
            if (!isGlobalListenerAdded) {
                isGlobalListenerAdded = true;
                UnityAds.addListener(new GlobalUnityAdsListener());
            }
            // The results of the start arrive only through initListener, which carries the
            // placementId resolved for this ad unit.
            UnityAds.initialize(applicationContext, appId, adNetworkMediationParams.isTestMode(), initListener);

        } else {
            // The SDK is already started, so success is reported at once with this ad unit's
            // placement id and the SDK is not contacted.
            networkInitializationListener.onInitializationFinished(new RequestParams(placementId));
        }
    }

    /**
     * Sends the impression count plus extraValue as the missed-impression ordinal. For example,
     * with 4 stored impressions, a banner error passes 1 and sends 5, while the initialization
     * paths pass 0 and send 4.
     */
    static public void trackMissedImpressionOrdinal(Context context, int extraValue) {
        MediationMetaData mediationMetaData = new MediationMetaData(context);
        mediationMetaData.setMissedImpressionOrdinal(getImpressionAdCount() + extraValue);
        mediationMetaData.commit();
    }

    /**
     * Sends the same count as the ordinal of a served impression. UnityadsBanner passes 1 on its
     * first impression, so with 4 stored impressions it sends 5.
     */
    static public void trackImpressionAdCount(Context context, int extraValue) {
        MediationMetaData mediationMetaData = new MediationMetaData(context);
        mediationMetaData.setOrdinal(getImpressionAdCount() + extraValue);
        mediationMetaData.commit();
    }

    /**
     * Counts stored Impression events for banner, interstitial, video and rewarded only; other ad
     * types are not counted.
     */
    private static int getImpressionAdCount() {
        return EventsTracker.get().getEventCount(EventsTracker.EventType.Impression, new AdType[]{AdType.Banner, AdType.Interstitial, AdType.Video, AdType.Rewarded});
    }

    /**
     * Subscribes first so that later SDK events reach the listener, then reports success at once
     * if the placement is already ready. Otherwise the outcome depends on later events delivered
     * through GlobalUnityAdsListener.
     */
    static public void load(@NonNull final UnifiedAd<?, ?, ?> unifiedAd, @NonNull final ExternalUnityAdsListener externalListener) {
        subscribeListener(unifiedAd, externalListener);
        if (UnityAds.isReady(externalListener.placementId)) {
            externalListener.onLoadSuccess();
        }
    }

    static public void subscribeListener(@NonNull final UnifiedAd<?, ?, ?> unifiedAd, @NonNull final ExternalUnityAdsListener externalListener) {
        adsEventListeners.put(unifiedAd, externalListener);
    }

    /**
     * Without this call, an entry stays in the static map for the life of the process and keeps
     * receiving events for its placement.
     */
    static public void unsubscribeListener(@NonNull final UnifiedAd<?, ?, ?> unifiedAd) {
        adsEventListeners.remove(unifiedAd);
    }

    @VisibleForTesting
    public void updateConsent(Context context, RestrictedData restrictedData) {
        // Both keys take the same isUserHasConsent value, and each is written only when the user
        // is in that scope. A user in neither scope gets no consent metadata.
        if (restrictedData.isUserInGdprScope()) {
            MetaData gdprMetaData = new MetaData(context.getApplicationContext());
            gdprMetaData.set("gdpr.consent", restrictedData.isUserHasConsent());
            gdprMetaData.commit();
        }
        if (restrictedData.isUserInCcpaScope()) {
            MetaData privacyMetaData = new MetaData(context.getApplicationContext());
            privacyMetaData.set("privacy.consent", restrictedData.isUserHasConsent());
            privacyMetaData.commit();
        }
    }

    private void setMediatorName(Context context, @Nullable String adUnitMediatorName) {
        // A null or empty mediator name skips the write entirely, so no name or Appodeal version
        // is sent.
        if (!TextUtils.isEmpty(adUnitMediatorName)) {
            MediationMetaData mediationMetaData = new MediationMetaData(context);
            mediationMetaData.setName(adUnitMediatorName);
            mediationMetaData.setVersion(Appodeal.getVersion());
            mediationMetaData.commit();
        }
    }

    /**
     * Each callback forwards to every registered listener whose placementId equals the event's.
     * TextUtils.equals makes a null id match only null, and several ads on one placement all
     * receive the event.
     */
    @VisibleForTesting
    public static final class GlobalUnityAdsListener implements IUnityAdsExtendedListener {

        @SuppressWarnings("SameParameterValue")
        @Override
        public void onUnityAdsReady(String placementId) {
            for (ExternalUnityAdsListener externalListener : adsEventListeners.values())
                if (TextUtils.equals(placementId, externalListener.placementId))
                    externalListener.onUnityAdsReady(placementId);
        }

        @SuppressWarnings("SameParameterValue")
        @Override
        public void onUnityAdsStart(String placementId) {
            for (ExternalUnityAdsListener externalListener : adsEventListeners.values())
                if (TextUtils.equals(placementId, externalListener.placementId))
                    externalListener.onUnityAdsStart(placementId);
        }

        @SuppressWarnings("SameParameterValue")
        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            for (ExternalUnityAdsListener externalListener : adsEventListeners.values())
                if (TextUtils.equals(placementId, externalListener.placementId))
                    externalListener.onUnityAdsFinish(placementId, finishState);
        }

        @SuppressWarnings("SameParameterValue")
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
            for (ExternalUnityAdsListener externalListener : adsEventListeners.values())
                if (TextUtils.equals(placementId, externalListener.placementId))
                    externalListener.onUnityAdsError(unityAdsError, placementId);
        }

        @SuppressWarnings("SameParameterValue")
        @Override
        public void onUnityAdsClick(String placementId) {
            for (ExternalUnityAdsListener externalListener : adsEventListeners.values())
                if (TextUtils.equals(placementId, externalListener.placementId))
                    externalListener.onUnityAdsClick(placementId);
        }

        @SuppressWarnings("SameParameterValue")
        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            for (ExternalUnityAdsListener externalListener : adsEventListeners.values())
                if (TextUtils.equals(placementId, externalListener.placementId))
                    externalListener.onUnityAdsPlacementStateChanged(placementId, oldState, newState);
        }
    }

    /**
     * Carries the placement id resolved in initialize to each ad's load call, such as
     * UnityadsBanner.load.
     */
    public static final class RequestParams {

        public final String placementId;

        RequestParams(String placementId) {
            this.placementId = placementId;
        }
    }
}
