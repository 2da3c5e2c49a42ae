/*
 * Wraps the IronSource demand-only SDK for video, rewarded video and interstitial adapters. Static
 * state is shared by every instance. An initialized flag makes the SDK start and install one
 * routing listener only once, and that router forwards each interstitial callback to the listener
 * stored under its instance id. A static queue of placement ids and a busy flag gate showing:
 * fillQueue loads ids into an empty queue, canShow admits only the head while not busy, and
 * advanceQueue clears busy and drops the head. The first instance constructed registers callbacks
 * that pass activity resume and pause to the SDK.
 */
package com.appodeal.ads.networks;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.Ad;
import com.appodeal.ads.AdIdentifiable;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialAdapter;
import com.appodeal.ads.UserDataProvider;
import com.appodeal.ads.VideoAdapter;
import com.appodeal.ads.interstitial.IronSourceInterstitial;
import com.appodeal.ads.rewarded_video.IronSourceRewardedVideo;
import com.appodeal.ads.utils.ActivityLifecycleRegistry;
import com.appodeal.ads.utils.ActivityRule;
import com.appodeal.ads.utils.SimpleActivityLifecycleCallbacks;
import com.appodeal.ads.utils.WebViewUtils;
import com.appodeal.ads.video.IronSourceVideo;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.ironsource.sdk.agent.IronSourceAdsPublisherAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;

public class IronSourceNetwork extends AdNetwork {

    /**
     * Keyed by placement id. A second addListener for the same id replaces the first, and the
     * router looks listeners up here by the SDK's instance id.
     */
    @VisibleForTesting static final Map<String, ISDemandOnlyInterstitialListener> listeners = new HashMap<>();
    /**
     * Placement ids in show order. Only the head, which peek returns, can pass canShow.
     */
    @VisibleForTesting public static Queue<String> queue = new LinkedList<>();
    /**
     * Set through setBusy and reset by advanceQueue. While it is true, canShow rejects every
     * placement, including the head of the queue.
     */
    private static boolean busy = false;
    @VisibleForTesting public static boolean initialized = false;
    private static boolean lifecycleRegistered = false;

    private boolean muted = false;
    /**
     * One flag backs both the video and rewarded video switches, so setting either one changes
     * what both getters return.
     */
    private boolean enabled = false;

    public IronSourceNetwork(AdNetworkBuilder info) {
        super(info);
        // Only the first constructed instance registers, so the lifecycle callbacks of later
        // instances are never attached.
        if (!lifecycleRegistered) {
            lifecycleRegistered = true;
            // Instance field initializers run after super(info) and before this body, so
            // lifecycleCallbacks is already non-null when it is registered.
            ActivityLifecycleRegistry.NotAd.register(lifecycleCallbacks);
        }
    }

    @Override public boolean isRewardedVideoEnabled() {
        return enabled;
    }

    @Override public void setRewardedVideoEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override public String getVersion() {
        return IronSourceUtils.getSDKVersion();
    }

    public void initWebView(final Ad ad) {
        AdUtils.runOnUiThread(new Runnable() {
            @Override public void run() {
                try {
                    // Runs on the UI thread and hands the web view controller's content to
                    // ad.setContent. Any exception is swallowed, so on failure the ad's content is
                    // simply not set.
                    WebViewUtils.readContent(IronSourceAdsPublisherAgent.getInstance(Appodeal.context).getWebViewController(), new WebViewUtils.ContentCallback() {
                        @Override public void onContent(String js) {
                            ad.setContent(js);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override public void setLogging(final boolean loggingEnabled) {
        // Each call replaces the SDK's log listener. The captured flag decides whether a message
        // reaches Appodeal.log, formatted as "IS tag:message".
        IronSource.setLogListener(new LogListener() {
            @Override
            public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String s, int i) {
                if (loggingEnabled) Appodeal.log(String.format("IS %s:%s", ironSourceTag, s));
            }
        });
    }

    public void initSdk(Activity activity, String appKey) {
        // The flag is static and set before the SDK calls, so every later call does nothing, even
        // with another activity or app key.
        if (!initialized) {
            initialized = true;
            IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
            // This single router serves all placements, and per-placement listeners are attached
            // through addListener rather than here.
            IronSource.setISDemandOnlyInterstitialListener(new IronSourceListenerRouter());
        }
    }

    public void addListener(String placementId, ISDemandOnlyInterstitialListener listener) {
        listeners.put(placementId, listener);
    }

    public void removeListener(String placementId) {
        listeners.remove(placementId);
    }

    public void setConsent() {
        IronSource.setConsent(UserDataProvider.hasConsent());
    }

    public void setBusy(boolean busy) {
        IronSourceNetwork.busy = busy;
    }

    public void advanceQueue() {
        // Clearing busy and removing the head together unlock the next placement. For example,
        // with queue [a, b] and busy true, canShow("b") is false, and after advanceQueue it is
        // true. On an empty queue, poll returns null and only busy changes.
        busy = false;
        queue.poll();
    }

    // Fills the queue only when it is empty; falls back to a single "0" entry.
    public void fillQueue(JSONArray newQueue) {
        if (queue.isEmpty()) {
            if (newQueue == null || newQueue.length() == 0) {
                newQueue = new JSONArray();
                newQueue.put("0");
            }
            // Entries go through optString, so numeric ids are stored as strings: the array [3, 7]
            // becomes "3" then "7". A non-empty queue is left as it is, even if newQueue differs.
            for (int i = 0; i < newQueue.length(); i++) {
                queue.add(newQueue.optString(i));
            }
        }
    }

    public boolean canShow(String placementId) {
        // equals is called on placementId, so it must not be null. An empty queue makes peek
        // return null, so the result is false.
        return !busy && placementId.equals(queue.peek());
    }

    @Override @Nullable public VideoAdapter createVideo(AdIdentifiable adIdentifiable) {
        return new IronSourceVideo(this);
    }

    @Override @Nullable public InterstitialAdapter createInterstitial(AdIdentifiable adIdentifiable) {
        return new IronSourceInterstitial(this);
    }

    @Override @Nullable public VideoAdapter createRewardedVideo(AdIdentifiable adIdentifiable) {
        return new IronSourceRewardedVideo(this);
    }

    // Forwards demand-only interstitial callbacks to the listener registered for the instance id.
    @VisibleForTesting static class IronSourceListenerRouter implements ISDemandOnlyInterstitialListener {
        @Override public void onInterstitialAdReady(String instanceId) {
            // Every callback below follows this pattern: when no listener is stored for the
            // instance id, the callback is dropped without notice.
            ISDemandOnlyInterstitialListener listener = listeners.get(instanceId);
            if (listener != null) listener.onInterstitialAdReady(instanceId);
        }

        @Override public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            ISDemandOnlyInterstitialListener listener = listeners.get(instanceId);
            if (listener != null) listener.onInterstitialAdLoadFailed(instanceId, error);
        }

        @Override public void onInterstitialAdOpened(String instanceId) {
            ISDemandOnlyInterstitialListener listener = listeners.get(instanceId);
            if (listener != null) listener.onInterstitialAdOpened(instanceId);
        }

        @Override public void onInterstitialAdClosed(String instanceId) {
            ISDemandOnlyInterstitialListener listener = listeners.get(instanceId);
            if (listener != null) listener.onInterstitialAdClosed(instanceId);
        }

        @Override public void onInterstitialAdShowSucceeded(String instanceId) {
            ISDemandOnlyInterstitialListener listener = listeners.get(instanceId);
            if (listener != null) listener.onInterstitialAdShowSucceeded(instanceId);
        }

        @Override public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            ISDemandOnlyInterstitialListener listener = listeners.get(instanceId);
            if (listener != null) listener.onInterstitialAdShowFailed(instanceId, error);
        }

        @Override public void onInterstitialAdClicked(String instanceId) {
            ISDemandOnlyInterstitialListener listener = listeners.get(instanceId);
            if (listener != null) listener.onInterstitialAdClicked(instanceId);
        }
    }

    @Override public boolean isMuted() {
        return muted;
    }

    @Override public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override public boolean isVideoEnabled() {
        return enabled;
    }

    @Override public void setVideoEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stateless forwarding of resume and pause to the SDK. Although it is an instance field, only
     * the first instance's copy is registered.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new SimpleActivityLifecycleCallbacks() {
        @Override public void onActivityResumed(Activity activity) {
            IronSource.onResume(activity);
        }

        @Override public void onActivityPaused(Activity activity) {
            IronSource.onPause(activity);
        }

    };

    public static class IronSourceInfo extends AdNetworkBuilder {
        @Override public String getName() {
            return "ironsource";
        }

        /**
         * All three activity rules name controller activities from the IronSource SDK package.
         */
        @Override public ActivityRule[] getActivityRules() {
            return new ActivityRule[] {
                    new ActivityRule.Builder("com.ironsource.sdk.controller.ControllerActivity").build(),
                    new ActivityRule.Builder("com.ironsource.sdk.controller.InterstitialActivity").build(),
                    new ActivityRule.Builder("com.ironsource.sdk.controller.OpenUrlActivity").build()
            };
        }

        @Override public String[] getRequiredClasses() {
            return new String[] {
                    "com.ironsource.mediationsdk.IronSource",
            };
        }

        @Override public AdNetwork build() {
            return new IronSourceNetwork(this);
        }
    }
}
