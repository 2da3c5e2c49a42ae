/*
 * Adapts ironSource's demand-only SDK as an ad network for interstitial and rewarded ads.
 * initialize uses the app key and an optional mediator name, installs one shared interstitial
 * listener dispatcher and starts the SDK, and getAdUnitParams takes each ad's instance_id and
 * optional instances list. Interstitial loads are serialized through static, synchronized state:
 * an ordered queue of instance ids and an in-progress flag. canLoadInstance tells whether an
 * instance may start, setInProgressInstance marks or clears a running load, and prepareInstance
 * moves the turn on after a failure. mapError turns SDK error codes into LoadingError values.
 */
package com.appodeal.ads.adapters.ironsource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdNetworkInitializationListener;
import com.appodeal.ads.AdNetworkMediationParams;
import com.appodeal.ads.AdUnit;
import com.appodeal.ads.adapters.ironsource.interstitial.DemandOnlyInterstitial;
import com.appodeal.ads.adapters.ironsource.rewarded_video.DemandOnlyRewardedVideo;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedInterstitial;
import com.appodeal.ads.unified.UnifiedRewarded;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.unity3d.ironsourceads.IronSourceAds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts ironSource's demand-only API with the "app_key" and loads each ad by its "instance_id".
 * Interstitial instances load one at a time, in the order of the ad unit's "instances".
 */
public class IronSourceNetwork extends AdNetwork<IronsourceAdUnitParams, IronsourceInitializeParams> {

    /**
     * Static, so every IronSourceNetwork object shares one initialized state, which
     * isInitialized() reads.
     */
    public static final AtomicBoolean isInitialized = new AtomicBoolean(false);
    /** The listener of each interstitial instance; InterstitialListenerDispatcher hands events to it. */
    public static final Map<String, ISDemandOnlyInterstitialListener> interstitialListeners = new ConcurrentHashMap<>();
    /**
     * The pending interstitial load order, whose head is the instance in turn. Only synchronized
     * methods of this class touch it.
     */
    private static final Queue<String> interstitialInstances = new ArrayDeque<>();
    /**
     * True while an interstitial load runs. The same class lock as the queue guards it.
     */
    private static boolean instanceInProgress;

    public IronSourceNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @NonNull
    @Override
    public String getVersion() {
        return IronSource.getSDKVersion();
    }

    @Override
    public boolean isInitialized() {
        return isInitialized.get();
    }

    @Override
    public UnifiedInterstitial<IronsourceAdUnitParams> createInterstitial() {
        return new DemandOnlyInterstitial();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public UnifiedRewarded createRewarded() {
        return new DemandOnlyRewardedVideo();
    }

    @Nullable
    @Override
    public IronsourceInitializeParams getInitializeParams(@Nullable JSONObject json) {
        // optString returns an empty string for a missing key. A null config and a config without
        // app_key therefore both lead to null below.
        String appKey = json == null ? "" : json.optString("app_key");
        // json is non-null here whenever appKey is non-empty. A missing mediator becomes an empty
        // string, which initialize skips.
        return appKey.isEmpty() ? null : new IronsourceInitializeParams(appKey, json.optString("mediator"));
    }

    @Override
    public void initialize(@NonNull ContextProvider contextProvider, @NonNull IronsourceInitializeParams initParams,
                           @NonNull AdNetworkMediationParams mediationParams, @NonNull AdNetworkInitializationListener listener) {
        if (!initParams.getMediatorName().isEmpty()) {
            IronSource.setMediationType(initParams.getMediatorName());
        }
        // The dispatcher is installed before the SDK starts, so it is already in place when any
        // interstitial loads.
        IronSource.setISDemandOnlyInterstitialListener(new InterstitialListenerDispatcher());
        IronSourceAds.init(contextProvider.getApplicationContext(), initParams.getAppKey(), new IronSourceInitListener(listener));
    }

    @NonNull
    @Override
    public IronsourceAdUnitParams getAdUnitParams(@NonNull ContextProvider contextProvider, @NonNull AdUnit adUnit,
                                                  @NonNull AdNetworkMediationParams mediationParams) throws JSONException {
        JSONObject json = adUnit.getJsonData();
        // getString throws JSONException when instance_id is missing. The instances list is
        // optional and is null when absent.
        return new IronsourceAdUnitParams(json.getString("instance_id"), json.optJSONArray("instances"));
    }

    /** Codes not listed are internal errors. */
    @NonNull
    public static LoadingError mapError(int errorCode) {
        switch (errorCode) {
            case IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW:
                return LoadingError.NoFill;
            case IronSourceError.ERROR_CODE_INVALID_INSTANCE:
                return LoadingError.IncorrectAdunit;
            case IronSourceError.ERROR_CODE_LOAD_TIMEOUT:
                return LoadingError.TimeoutError;
            default:
                return LoadingError.InternalError;
        }
    }

    public static void subscribeInterstitialListener(String instanceId, ISDemandOnlyInterstitialListener listener) {
        // Replaces any listener already stored for the same instance id.
        interstitialListeners.put(instanceId, listener);
    }

    public static void unsubscribeInterstitialListener(String instanceId) {
        interstitialListeners.remove(instanceId);
    }

    /** Takes the ad unit's instances as the load order, unless an earlier order is still in turn. */
    public static synchronized void registerInterstitialInstances(@Nullable JSONArray instances) {
        // The order is taken only while the queue is empty, so a second ad unit's list cannot
        // reorder ids still waiting. With instances ["a","b"], the queue becomes a, b.
        if (interstitialInstances.isEmpty() && instances != null) {
            for (int i = 0; i < instances.length(); i++) {
                interstitialInstances.add(instances.optString(i));
            }
        }
    }

    /** An instance may load while none is loading and it is the next in turn (or no order is set). */
    public static synchronized boolean canLoadInstance(String instanceId) {
        // With queue a, b and no load running, "a" may load and "b" may not. With an empty queue,
        // any id may load once the flag is clear.
        return !instanceInProgress && (interstitialInstances.isEmpty() || instanceId.equals(interstitialInstances.peek()));
    }

    /** After a failed load, the next instance is in turn. */
    public static synchronized void prepareInstance() {
        // Clearing the flag and dropping the head together pass the turn on, so queue a, b becomes
        // b. On an empty queue, poll just returns null.
        instanceInProgress = false;
        interstitialInstances.poll();
    }

    public static synchronized void setInProgressInstance(boolean inProgress) {
        instanceInProgress = inProgress;
    }

    public static synchronized boolean isInstanceInProgress() {
        return instanceInProgress;
    }

    public static class builder extends AdNetworkBuilder {
        public builder() {
            super("ironsource", "1");
        }

        @NonNull
        @Override
        public List<String> getAdActivities() {
            return new ActivityWhitelist();
        }

        @NonNull
        @Override
        public AdNetwork<?, ?> build() {
            return new IronSourceNetwork(this);
        }
    }
}
