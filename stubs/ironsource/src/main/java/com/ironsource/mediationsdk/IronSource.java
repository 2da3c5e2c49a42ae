// Stand-in for the ironSource SDK (not the real SDK); it opens no connection. A demand-only instance
// id that is blank or starts with "invalid" fails to load (ERROR_CODE_INVALID_INSTANCE); any other
// loads at once. A show reports opened and the reward (rewarded video) at once, and closed on the
// main looper's next turn; clickLastShown() is a viewer's click on the instance shown last.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashSet;
import java.util.Set;

public final class IronSource {
    static boolean initialized;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();
    private static Runnable lastShownClick;
    public static Boolean consent;

    private IronSource() {
    }

    /**
     * Returns a fixed string here, while the real SDK reports the version of the library actually
     * linked into the app.
     */
    public static String getSDKVersion() {
        return "7.5.1";
    }

    public static void setMediationType(String type) {
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    private static IronSourceError loadError(String instanceId) {
        if (!initialized) return new IronSourceError(IronSourceError.ERROR_CODE_INIT_FAILED, "SDK not initialized");
        if (instanceId == null || instanceId.trim().isEmpty() || instanceId.startsWith("invalid")) {
            return new IronSourceError(IronSourceError.ERROR_CODE_INVALID_INSTANCE, "Unknown instance " + instanceId);
        }
        return null;
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
        IronSourceError error = loadError(instanceId);
        if (interstitialListener == null) return;
        if (error != null) {
            interstitialListener.onInterstitialAdLoadFailed(instanceId, error);
        } else {
            interstitials.add(instanceId);
            interstitialListener.onInterstitialAdReady(instanceId);
        }
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return interstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
        ISDemandOnlyInterstitialListener listener = interstitialListener;
        if (listener == null) return;
        if (!interstitials.remove(instanceId)) {
            listener.onInterstitialAdShowFailed(instanceId, new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
            return;
        }
        lastShownClick = () -> listener.onInterstitialAdClicked(instanceId);
        listener.onInterstitialAdOpened(instanceId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialAdClosed(instanceId));
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        IronSourceError error = loadError(instanceId);
        if (rewardedVideoListener == null) return;
        if (error != null) {
            rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, error);
        } else {
            rewardedVideos.add(instanceId);
            rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
        }
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return rewardedVideos.contains(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
        if (listener == null) return;
        if (!rewardedVideos.remove(instanceId)) {
            listener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
            return;
        }
        lastShownClick = () -> listener.onRewardedVideoAdClicked(instanceId);
        listener.onRewardedVideoAdOpened(instanceId);
        listener.onRewardedVideoAdRewarded(instanceId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onRewardedVideoAdClosed(instanceId));
    }

    /** A viewer's click on the instance shown last (stand-in only). */
    public static void clickLastShown() {
        if (lastShownClick != null) lastShownClick.run();
    }
}
