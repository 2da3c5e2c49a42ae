/*
 * Routes Chartboost SDK events to whichever Appodeal fullscreen callback is registered at the
 * time. There is one process-wide instance, and it holds one slot each for interstitial, video and
 * rewarded callbacks. Callers fill a slot with a set method and empty it with the matching remove
 * method. Interstitial-delegate events go to the video or interstitial slot depending on the
 * location, and rewarded events go to the rewarded slot. Any event that arrives while its slot is
 * null is dropped, and ChartboostNetwork.initialize installs this instance as the SDK delegate.
 */
package com.appodeal.ads.adapters.chartboost;

import androidx.annotation.Nullable;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartboostListener extends ChartboostDelegate {

    /**
     * Created on the first getInstance call and then reused, so all three callback slots live on
     * this single object.
     */
    private static ChartboostListener instance;
    /**
     * Location name that sends interstitial-delegate events to the video slot instead of the
     * interstitial slot.
     */
    private static final String VIDEO_LOCATION = "Video";

    @Nullable
    private UnifiedInterstitialCallback interstitialCallback;
    @Nullable
    private UnifiedVideoCallback videoCallback;
    @Nullable
    private UnifiedRewardedCallback rewardedCallback;

    public static ChartboostListener getInstance() {
        if (instance == null) {
            instance = new ChartboostListener();
        }
        return instance;
    }

    public void setInterstitialCallback(@Nullable UnifiedInterstitialCallback interstitialCallback) {
        this.interstitialCallback = interstitialCallback;
    }

    /**
     * Compares by identity and clears the slot only if the argument is still the stored callback.
     * For example, if A is set, then B is set, then remove(A) is called, B stays registered.
     */
    public void removeInterstitialCallback(@Nullable UnifiedInterstitialCallback interstitialCallback) {
        if (this.interstitialCallback == interstitialCallback) {
            this.interstitialCallback = null;
        }
    }

    public void setVideoCallback(@Nullable UnifiedVideoCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    public void removeVideoCallback(@Nullable UnifiedVideoCallback videoCallback) {
        if (this.videoCallback == videoCallback) {
            this.videoCallback = null;
        }
    }

    public void setRewardedCallback(@Nullable UnifiedRewardedCallback rewardedCallback) {
        this.rewardedCallback = rewardedCallback;
    }

    public void removeRewardedCallback(@Nullable UnifiedRewardedCallback rewardedCallback) {
        if (this.rewardedCallback == rewardedCallback) {
            this.rewardedCallback = null;
        }
    }

    /**
     * The cache event is checked against hasInterstitial for the same location. If no interstitial
     * is actually available there, it is reported as a Canceled load failure instead of a load.
     */
    public void didCacheInterstitial(String location) {
        UnifiedFullscreenAdCallback callback = getCallbackForLocation(location);
        if (callback == null) return;

        if (Chartboost.hasInterstitial(location)) {
            callback.onAdLoaded();
        } else {
            callback.onAdLoadFailed(LoadingError.Canceled);
        }
    }

    /**
     * The raw SDK error text is logged before it is mapped. A null error is not logged and maps to
     * null through mapError.
     */
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        UnifiedFullscreenAdCallback callback = getCallbackForLocation(location);
        if (callback == null) return;

        if (error != null) {
            callback.printError(error.toString(), null);
        }
        callback.onAdLoadFailed(ChartboostNetwork.mapError(error));
    }

    public void didDisplayInterstitial(String location) {
        UnifiedFullscreenAdCallback callback = getCallbackForLocation(location);
        if (callback == null) return;

        callback.onAdShown();
    }

    public void didClickInterstitial(String location) {
        UnifiedFullscreenAdCallback callback = getCallbackForLocation(location);
        if (callback == null) return;

        callback.onAdClicked();
    }

    public void didDismissInterstitial(String location) {
        UnifiedFullscreenAdCallback callback = getCallbackForLocation(location);
        if (callback == null) return;

        callback.onAdClosed();
    }

    public void didCompleteInterstitial(String location) {

    }

    /**
     * Same check as the interstitial cache event, but using hasRewardedVideo for this location.
     */
    public void didCacheRewardedVideo(String location) {
        if (rewardedCallback != null) {
            if (Chartboost.hasRewardedVideo(location)) {
                rewardedCallback.onAdLoaded();
            } else {
                rewardedCallback.onAdLoadFailed(LoadingError.Canceled);
            }
        }
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        if (rewardedCallback != null) {
            if (error != null) {
                rewardedCallback.printError(error.toString(), null);
            }
            rewardedCallback.onAdLoadFailed(ChartboostNetwork.mapError(error));
        }
    }

    public void didDisplayRewardedVideo(String location) {
        if (rewardedCallback != null) {
            rewardedCallback.onAdShown();
        }
    }

    /**
     * Only completion is signalled, and the reward amount is not passed to the callback.
     */
    public void didCompleteRewardedVideo(String location, int reward) {
        if (rewardedCallback != null) {
            rewardedCallback.onAdFinished();
        }
    }

    public void didClickRewardedVideo(String location) {
        if (rewardedCallback != null) {
            rewardedCallback.onAdClicked();
        }
    }

    public void didDismissRewardedVideo(String location) {
        if (rewardedCallback != null) {
            rewardedCallback.onAdClosed();
        }
    }

    // Interstitial and video share the interstitial delegate methods; the location tells them apart
    private UnifiedFullscreenAdCallback getCallbackForLocation(String location) {
        return VIDEO_LOCATION.equals(location) ? videoCallback : interstitialCallback;
    }

}
