// Stand-in for the Vungle SDK (not the real SDK); it opens no connection. init succeeds unless the app
// id is blank. A placement id that is blank or starts with "invalid" fails to load (code 13); any other
// loads at once. playAd reports start, viewed, rewarded and end at once; clickLastPlayed() is a
// viewer's click on the ad played last.
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    static Context context;
    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();
    private static String lastPlayed;
    private static PlayAdCallback lastCallback;
    public static Consent consent;
    public static Consent ccpaStatus;
    public static boolean coppa;

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        if (appId == null || appId.trim().isEmpty()) {
            callback.onError(new VungleException(VungleException.NO_APP_ID));
            return;
        }
        Vungle.context = context.getApplicationContext();
        initialized = true;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The load error code for a placement id, or 0 when it loads. */
    static int loadError(String placementId) {
        if (!initialized) return VungleException.NOT_INITIALIZED;
        if (placementId == null || placementId.trim().isEmpty() || placementId.startsWith("invalid")) {
            return VungleException.PLACEMENT_NOT_FOUND;
        }
        return 0;
    }

    static void answer(String placementId, LoadAdCallback callback) {
        int code = loadError(placementId);
        if (code != 0) {
            callback.onError(placementId, new VungleException(code));
        } else {
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        }
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        answer(placementId, callback);
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException(VungleException.AD_UNABLE_TO_PLAY));
            return;
        }
        lastPlayed = placementId;
        lastCallback = callback;
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
        callback.onAdRewarded(placementId);
        callback.onAdEnd(placementId, true, false);
        callback.onAdEnd(placementId);
    }

    /** A viewer's click on the ad played last (stand-in only). */
    public static void clickLastPlayed() {
        if (lastCallback != null) lastCallback.onAdClick(lastPlayed);
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
    }

    public static void updateCCPAStatus(Consent status) {
        ccpaStatus = status;
    }

    public static void updateUserCoppaStatus(boolean isUserCoppa) {
        coppa = isUserCoppa;
    }
}
