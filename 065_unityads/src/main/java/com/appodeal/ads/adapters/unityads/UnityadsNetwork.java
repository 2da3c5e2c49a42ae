/*
 * Mediation adapter that starts the UnityAds SDK once per process and hands each ad unit its
 * placement id in RequestParams. The SDK gets a single GlobalUnityAdsListener. It fans each
 * callback out to the ExternalUnityAdsListener entries in the shared static map whose placement
 * matches. Ads join that map through load or subscribeListener and leave it through
 * unsubscribeListener. Impression counts kept by EventsTracker are written to SDK mediation
 * metadata as ordinals. Consent and the mediator name are written before initialization on every
 * initialize call.
 */
package com.appodeal.ads.adapters.unityads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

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
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MediationMetaData;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.core.log.DeviceLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UnityadsNetwork extends AdNetwork<UnityadsNetwork.RequestParams> {

    /**
     * Process-wide flag that is set before the SDK initialize call. After that, later initialize
     * calls only refresh metadata and return new RequestParams.
     */
    @VisibleForTesting
    public static boolean isInitialized = false;
    /**
     * Keyed by ad instance, so putting the same ad again replaces its listener. The concurrent map
     * lets the SDK callbacks iterate over it while ads subscribe or unsubscribe.
     */
    @VisibleForTesting
    public static final Map<UnifiedAd, ExternalUnityAdsListener> adsEventListeners = new ConcurrentHashMap<>();

    public UnityadsNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Override
    public void setLogging(boolean logging) {
        super.setLogging(logging);
        // Sends the base-class logging switch to the SDK logger as one of two fixed levels.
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
    protected void initialize(
            @NonNull Activity activity,
            @NonNull AdUnit adUnit,
            @NonNull final AdNetworkMediationParams mediationParams,
            @NonNull final NetworkInitializationListener<RequestParams> initializationListener
    ) throws Exception {
        // Devices below API level 16 are rejected before any JSON is read.
        if (Build.VERSION.SDK_INT < 16) {
            initializationListener.onInitializationFailed(LoadingError.InternalError);
            return;
        }
        // getString throws when "app_id" is absent, and the exception leaves through this method's
        // throws clause.
        final String gameId = adUnit.getJsonData().getString("app_id");
        // A missing "zone_id" falls back to the UnityAdUnit fallback placement, or to "" for any
        // other unit type.
        String placementId = adUnit.getJsonData().optString("zone_id", adUnit instanceof UnityAdUnit ? ((UnityAdUnit) adUnit).getFallbackPlacement() : "");
        // Rejects a null, empty or whitespace-only placement. For example, "  " has trimmed length
        // 0 and fails with IncorrectAdunit.
        if (TextUtils.isEmpty(placementId) || TextUtils.getTrimmedLength(placementId) == 0) {
            initializationListener.onInitializationFailed(LoadingError.IncorrectAdunit);
            return;
        }

        // Consent and mediator metadata are written on every call, even after the SDK is up, so
        // the latest restricted data is applied.
        updateConsent(activity, mediationParams.getRestrictedData());
        setMediatorName(activity, adUnit.getMediatorName());
        if (!isInitialized) {
            isInitialized = true;
            UnityAds.initialize(activity, gameId, new GlobalUnityAdsListener(), mediationParams.isTestMode());

            // Seeds the missed-impression ordinal with the impressions already stored, with a
            // correction of 0.
            trackMissedImpressionOrdinal(activity, 0);
            final Context applicationContext = activity.getApplicationContext();
            // Impressions shown by other networks are reported to Unity Ads as missed
            EventsTracker.get().subscribeEventsListener(getName(), new EventsTracker.EventsListener() {
                @Override
                public void onImpressionStored(@NonNull AdType adType, String adNetwork) {
                    // Only impressions stored under a different network name count as missed. For
                    // example, a Banner impression from another network resends the current count.
                    // The listener keeps the application context rather than the activity.
                    if (!UnityadsNetwork.this.getName().equals(adNetwork)) {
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
            });
        }
        // Reached on every successful path, so each ad unit gets its own placement whether or not
        // the SDK was already initialized.
        initializationListener.onInitializationFinished(new RequestParams(placementId));
    }

    /**
     * Writes the stored impression count plus correction as the missed-impression ordinal. For
     * example, 5 stored impressions with correction 1 gives 6.
     */
    public static void trackMissedImpressionOrdinal(Context context, int correction) {
        MediationMetaData mediationMetaData = new MediationMetaData(context);
        mediationMetaData.setMissedImpressionOrdinal(getImpressionAdCount() + correction);
        mediationMetaData.commit();
    }

    /**
     * Same count as above, but written as the regular ordinal of the impression.
     */
    public static void trackImpressionAdCount(Context context, int correction) {
        MediationMetaData mediationMetaData = new MediationMetaData(context);
        mediationMetaData.setOrdinal(getImpressionAdCount() + correction);
        mediationMetaData.commit();
    }

    /**
     * Sums stored Impression events across Banner, Interstitial, Video and Rewarded only.
     */
    private static int getImpressionAdCount() {
        return EventsTracker.get().getEventCount(
                EventsTracker.EventType.Impression,
                new AdType[]{AdType.Banner, AdType.Interstitial, AdType.Video, AdType.Rewarded});
    }

    public static final class RequestParams {
        public final String placementId;

        RequestParams(String placementId) {
            this.placementId = placementId;
        }
    }

    /**
     * The one listener given to the SDK. Every method forwards to each registered listener whose
     * placement equals the callback's, so two ads sharing a placement both receive it.
     */
    @VisibleForTesting
    public static final class GlobalUnityAdsListener implements IUnityAdsExtendedListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            // TextUtils.equals is null-safe. Iterating the concurrent map's values does not throw
            // if another thread changes the map meanwhile.
            for (ExternalUnityAdsListener listener : adsEventListeners.values()) {
                if (TextUtils.equals(placementId, listener.placementId)) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            for (ExternalUnityAdsListener listener : adsEventListeners.values()) {
                if (TextUtils.equals(placementId, listener.placementId)) {
                    listener.onUnityAdsStart(placementId);
                }
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            for (ExternalUnityAdsListener listener : adsEventListeners.values()) {
                if (TextUtils.equals(placementId, listener.placementId)) {
                    listener.onUnityAdsFinish(placementId, finishState);
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
            for (ExternalUnityAdsListener listener : adsEventListeners.values()) {
                if (TextUtils.equals(placementId, listener.placementId)) {
                    listener.onUnityAdsError(unityAdsError, placementId);
                }
            }
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            for (ExternalUnityAdsListener listener : adsEventListeners.values()) {
                if (TextUtils.equals(placementId, listener.placementId)) {
                    listener.onUnityAdsClick(placementId);
                }
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            for (ExternalUnityAdsListener listener : adsEventListeners.values()) {
                if (TextUtils.equals(placementId, listener.placementId)) {
                    listener.onUnityAdsPlacementStateChanged(placementId, oldState, newState);
                }
            }
        }

    }

    /**
     * Registers the listener, then reports success at once if the SDK already holds a ready ad for
     * the placement. Otherwise success waits for a matching onUnityAdsReady.
     */
    public static void load(@NonNull UnifiedAd unifiedAd, @NonNull ExternalUnityAdsListener listener) {
        subscribeListener(unifiedAd, listener);
        // Subscribing comes first, so a ready callback that arrives after this check still reaches
        // the listener.
        if (UnityAds.isReady(listener.placementId)) {
            listener.onLoadSuccess();
        }
    }

    /**
     * Replaces any listener already stored for the same ad.
     */
    public static void subscribeListener(@NonNull UnifiedAd unifiedAd, @NonNull ExternalUnityAdsListener listener) {
        adsEventListeners.put(unifiedAd, listener);
    }

    public static void unsubscribeListener(@NonNull UnifiedAd unifiedAd) {
        adsEventListeners.remove(unifiedAd);
    }

    public static class builder extends AdNetworkBuilder {
        @Override
        public String getName() {
            return "unity_ads";
        }

        @Override
        public String getAdapterVersion() {
            return "3";
        }

        /**
         * SDK activity classes that the mediation layer is told belong to ad display.
         */
        @Override
        public ActivityRule[] getAdActivityRules() {
            return new ActivityRule[]{
                    new ActivityRule.Builder("com.unity3d.services.ads.adunit.AdUnitActivity").build(),
                    new ActivityRule.Builder("com.unity3d.services.ads.adunit.AdUnitTransparentActivity").build(),
                    new ActivityRule.Builder("com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity").build(),
                    new ActivityRule.Builder("com.unity3d.services.ads.adunit.AdUnitSoftwareActivity").build(),
            };
        }

        /**
         * Names the SDK entry class this network depends on.
         */
        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.unity3d.ads.UnityAds"
            };
        }

        @Override
        public UnityadsNetwork build() {
            return new UnityadsNetwork(this);
        }
    }

    @VisibleForTesting
    public void updateConsent(Context context, RestrictedData restrictedData) {
        // Nothing is written when the user is outside GDPR scope. Inside it, the consent flag is
        // stored as "gdpr.consent" metadata.
        if (restrictedData.isUserInGdprScope()) {
            MetaData metaData = new MetaData(context.getApplicationContext());
            metaData.set("gdpr.consent", restrictedData.isUserHasConsent());
            metaData.commit();
        }
    }

    private void setMediatorName(Context context, @Nullable String mediatorName) {
        // A null or empty mediator name skips the write. Otherwise the name is stored together
        // with the Appodeal SDK version.
        if (!TextUtils.isEmpty(mediatorName)) {
            MediationMetaData mediationMetaData = new MediationMetaData(context);
            mediationMetaData.setName(mediatorName);
            mediationMetaData.setVersion(Appodeal.getVersion());
            mediationMetaData.commit();
        }
    }
}
