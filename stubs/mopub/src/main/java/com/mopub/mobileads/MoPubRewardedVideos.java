// Stand-in for the MoPub SDK's rewarded videos (not the real SDK): it opens no connection. A load
// answers (posted on the main looper) success, or failure with MISSING_AD_UNIT_ID for an empty ad unit
// id or NO_FILL for one that starts with "invalid"; a show reports started, then (posted on the main
// looper, as the video plays) completed with the reward and closed. clickLastShown() clicks the video
// on screen.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    private static final Set<String> loaded = new HashSet<>();
    private static MoPubRewardedVideoListener listener;
    private static String lastShown;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideos.listener = listener;
    }

    public static void loadRewardedVideo(String adUnitId, MoPubRewardedVideoManager.RequestParameters parameters,
                                         MediationSettings... settings) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else if (adUnitId.startsWith("invalid")) {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            } else {
                loaded.add(adUnitId);
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (listener == null) return;
        if (!loaded.remove(adUnitId)) {
            listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            return;
        }
        lastShown = adUnitId;
        listener.onRewardedVideoStarted(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), MoPubReward.success("coins", 10));
            lastShown = null;
            listener.onRewardedVideoClosed(adUnitId);
        });
    }

    /** Clicks the video on screen, as a viewer would. */
    public static void clickLastShown() {
        if (lastShown != null && listener != null) listener.onRewardedVideoClicked(lastShown);
    }
}
