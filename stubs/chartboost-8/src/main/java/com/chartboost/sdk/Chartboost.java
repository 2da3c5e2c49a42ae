// Stand-in for the Chartboost SDK 8 (not the real SDK): it opens no connection. Caching a location
// answers cached, or (posted on the main looper) failed with SESSION_NOT_STARTED when the app id or
// signature is empty or starts with "invalid". Showing a cached location reports displayed,
// completed (with the reward for rewarded video) and dismissed; clickLastShown() clicks the ad shown last.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.DataUseConsent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Chartboost {
    public enum CBFramework { CBFrameworkUnity }

    public static final int REWARD = 10;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> cached = new HashSet<>();
    private static final Map<String, DataUseConsent> consents = new HashMap<>();
    private static String appId;
    private static String appSignature;
    private static ChartboostDelegate delegate;
    private static Runnable lastClick;

    public static String getSDKVersion() {
        return "8.4.3";
    }

    /**
     * Only stores the ids; unlike the real SDK, no session starts and nothing is checked until a
     * cache call reads them.
     */
    public static void startWithAppId(Context context, String appId, String appSignature) {
        Chartboost.appId = appId;
        Chartboost.appSignature = appSignature;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    /**
     * Ignored here, as are the logging level and framework; with auto-caching on, the real SDK
     * caches a location again after showing it, which never happens in this stub.
     */
    public static void setAutoCacheAds(boolean autoCacheAds) {
    }

    public static void setFramework(CBFramework framework, String version) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        consents.put(consent.getPrivacyStandard(), consent);
    }

    public static DataUseConsent getDataUseConsent(Context context, String privacyStandard) {
        return consents.get(privacyStandard);
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains("interstitial:" + location);
    }

    public static void cacheInterstitial(String location) {
        cache("interstitial:", location);
    }

    /**
     * Reports display, completion and dismissal before returning, with no view on screen; the real
     * SDK dismisses only when the viewer closes the ad.
     */
    public static void showInterstitial(String location) {
        if (cached.remove("interstitial:" + location)) {
            lastClick = () -> delegate.didClickInterstitial(location);
            delegate.didDisplayInterstitial(location);
            delegate.didCompleteInterstitial(location);
            delegate.didDismissInterstitial(location);
        }
    }

    public static boolean hasRewardedVideo(String location) {
        return cached.contains("rewarded:" + location);
    }

    public static void cacheRewardedVideo(String location) {
        cache("rewarded:", location);
    }

    public static void showRewardedVideo(String location) {
        if (cached.remove("rewarded:" + location)) {
            lastClick = () -> delegate.didClickRewardedVideo(location);
            delegate.didDisplayRewardedVideo(location);
            delegate.didCompleteRewardedVideo(location, REWARD);
            delegate.didDismissRewardedVideo(location);
        }
    }

    /** Clicks the ad shown last, as a viewer would. */
    public static void clickLastShown() {
        if (lastClick != null) lastClick.run();
    }

    private static void cache(String type, String location) {
        main.post(() -> {
            boolean rewarded = type.equals("rewarded:");
            if (!valid(appId) || !valid(appSignature)) {
                if (rewarded) {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                } else {
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                }
                return;
            }
            cached.add(type + location);
            if (rewarded) {
                delegate.didCacheRewardedVideo(location);
            } else {
                delegate.didCacheInterstitial(location);
            }
        });
    }

    private static boolean valid(String id) {
        return id != null && !id.isEmpty() && !id.startsWith("invalid");
    }
}
