// Stand-in for the Unity Ads SDK (not the real SDK); it opens no connection. initialize succeeds
// unless the game id is blank. A placement that is blank or starts with "invalid" fails to load
// (INVALID_ARGUMENT), any other loads at once. show reports start and completion (COMPLETED) at
// once; clickLastShown() is a viewer's click on the ad shown last.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_READY, INVALID_ARGUMENT, INTERNAL_ERROR, TIMEOUT }

    public enum UnityAdsShowCompletionState { COMPLETED }

    private static boolean initialized;
    private static boolean debugMode;
    private static final Set<String> loaded = new HashSet<>();
    private static String lastShown;
    private static IUnityAdsShowListener lastShowListener;

    private UnityAds() {
    }

    public static String getVersion() {
        return "4.9.2";
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        if (gameId == null || gameId.trim().isEmpty()) {
            listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Game id is empty");
            return;
        }
        initialized = true;
        listener.onInitializationComplete();
    }

    /** The load error for a placement, or null when it loads (stand-in only). */
    public static UnityAdsLoadError loadError(String placementId) {
        if (!initialized) return UnityAdsLoadError.INITIALIZE_FAILED;
        if (placementId == null || placementId.trim().isEmpty() || placementId.startsWith("invalid")) {
            return UnityAdsLoadError.INVALID_ARGUMENT;
        }
        return null;
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        UnityAdsLoadError error = loadError(placementId);
        if (error != null) {
            listener.onUnityAdsFailedToLoad(placementId, error, "Placement " + placementId + " can't be loaded: " + error);
        } else {
            loaded.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        }
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
            return;
        }
        lastShown = placementId;
        lastShowListener = listener;
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }

    /** A viewer's click on the ad shown last (stand-in only). */
    public static void clickLastShown() {
        if (lastShowListener != null) lastShowListener.onUnityAdsShowClick(lastShown);
    }
}
