/*
 * Receives every Chartboost SDK ad event through one shared delegate and forwards it to the
 * Appodeal callback registered for that ad kind. Ad objects register with the set methods and
 * unregister with the remove methods. Interstitial-style events are split between the video and
 * interstitial slots by location name, while all rewarded events go to the rewarded slot. An event
 * that arrives while its slot is empty is dropped. Cache events are checked against the SDK's own
 * cache before being reported as loaded.
 */
package com.appodeal.ads.adapters.chartboost;

import android.support.annotation.Nullable;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.unified.UnifiedInterstitialCallback;
import com.appodeal.ads.unified.UnifiedRewardedCallback;
import com.appodeal.ads.unified.UnifiedVideoCallback;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartboostListener extends ChartboostDelegate {

    private static final String VIDEO_LOCATION = "Video";

    /**
     * Created on the first getInstance call and reused after that, so the SDK delegate and every
     * adapter share the same three callback slots.
     */
    private static ChartboostListener instance;
    /**
     * Each slot holds at most one callback, so registering a second ad of the same kind replaces
     * the first one.
     */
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

    public void setInterstitialCallback(@Nullable UnifiedInterstitialCallback callback) {
        this.interstitialCallback = callback;
    }

    /**
     * Clears the slot only when it still holds this exact object. If a stale ad unregisters after
     * a newer ad has registered, the newer callback stays in place; the video and rewarded remove
     * methods follow the same rule.
     */
    public void removeInterstitialCallback(@Nullable UnifiedInterstitialCallback callback) {
        if (this.interstitialCallback == callback) {
            this.interstitialCallback = null;
        }
    }

    public void setVideoCallback(@Nullable UnifiedVideoCallback callback) {
        this.videoCallback = callback;
    }

    public void removeVideoCallback(@Nullable UnifiedVideoCallback callback) {
        if (this.videoCallback == callback) {
            this.videoCallback = null;
        }
    }

    public void setRewardedCallback(@Nullable UnifiedRewardedCallback callback) {
        this.rewardedCallback = callback;
    }

    public void removeRewardedCallback(@Nullable UnifiedRewardedCallback callback) {
        if (this.rewardedCallback == callback) {
            this.rewardedCallback = null;
        }
    }

    // interstitial

    @Override
    public void didCacheInterstitial(String location) {
        // Location "Video" selects the video callback, and any other location selects the
        // interstitial callback.
        UnifiedFullscreenAdCallback unifiedAdCallback = getCallbackForLocation(location);
        if (unifiedAdCallback == null) {
            return;
        }
        // report as canceled when Chartboost no longer holds a cached ad for the location
        if (Chartboost.hasInterstitial(location)) {
            unifiedAdCallback.onAdLoaded();
        } else {
            unifiedAdCallback.onAdLoadFailed(LoadingError.Canceled);
        }
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        UnifiedFullscreenAdCallback unifiedAdCallback = getCallbackForLocation(location);
        if (unifiedAdCallback == null) {
            return;
        }
        // A null error skips the log, and mapError turns it into a null loading error that is
        // still reported as a failure.
        if (error != null) {
            unifiedAdCallback.printError(error.toString(), null);
        }
        unifiedAdCallback.onAdLoadFailed(ChartboostNetwork.mapError(error));
    }

    @Override
    public void didDisplayInterstitial(String location) {
        UnifiedFullscreenAdCallback unifiedAdCallback = getCallbackForLocation(location);
        if (unifiedAdCallback == null) {
            return;
        }
        unifiedAdCallback.onAdShown();
    }

    @Override
    public void didClickInterstitial(String location) {
        UnifiedFullscreenAdCallback unifiedAdCallback = getCallbackForLocation(location);
        if (unifiedAdCallback == null) {
            return;
        }
        unifiedAdCallback.onAdClicked();
    }

    @Override
    public void didDismissInterstitial(String location) {
        UnifiedFullscreenAdCallback unifiedAdCallback = getCallbackForLocation(location);
        if (unifiedAdCallback == null) {
            return;
        }
        unifiedAdCallback.onAdClosed();
    }

    @Override
    public void didCompleteInterstitial(String location) {
        // does nothing
    }

    // rewarded video

    @Override
    public void didCacheRewardedVideo(String location) {
        // Rewarded events ignore the location and always use the rewarded slot, unlike the
        // interstitial events above.
        if (rewardedCallback != null) {
            // report as canceled when Chartboost no longer holds a cached ad for the location
            if (Chartboost.hasRewardedVideo(location)) {
                rewardedCallback.onAdLoaded();
            } else {
                rewardedCallback.onAdLoadFailed(LoadingError.Canceled);
            }
        }
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        if (rewardedCallback != null) {
            if (error != null) {
                rewardedCallback.printError(error.toString(), null);
            }
            rewardedCallback.onAdLoadFailed(ChartboostNetwork.mapError(error));
        }
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        if (rewardedCallback != null) {
            rewardedCallback.onAdShown();
        }
    }

    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        if (rewardedCallback != null) {
            // The SDK's completion event maps to onAdFinished, and the reward amount argument is
            // not forwarded.
            rewardedCallback.onAdFinished();
        }
    }

    @Override
    public void didClickRewardedVideo(String location) {
        if (rewardedCallback != null) {
            rewardedCallback.onAdClicked();
        }
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        if (rewardedCallback != null) {
            rewardedCallback.onAdClosed();
        }
    }

    /**
     * Uses an exact, case-sensitive match on "Video". A null location selects the interstitial
     * callback, because equals on the constant returns false for null.
     */
    private UnifiedFullscreenAdCallback getCallbackForLocation(String location) {
        return VIDEO_LOCATION.equals(location)
                ? videoCallback
                : interstitialCallback;
    }

}
