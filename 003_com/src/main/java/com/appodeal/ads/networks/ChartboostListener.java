/*
 * Forwards Chartboost delegate events to the framework's interstitial, video and rewarded
 * controllers. One process-wide instance stores the callback and ad object last registered for
 * each of the three kinds. Each setter replaces its pair and returns the listener so calls can be
 * chained. Interstitial events whose location is "Video" go to the video pair, and every other
 * location, including null, goes to the interstitial pair. Rewarded-video events always use the
 * rewarded pair. Because the state is shared, a later set call sends all following events of that
 * kind to the new pair.
 */
package com.appodeal.ads.networks;

import com.appodeal.ads.AdAdapter;
import com.appodeal.ads.AdBanner;
import com.appodeal.ads.AdErrorType;
import com.appodeal.ads.InterstitialCallback;
import com.appodeal.ads.InterstitialController;
import com.appodeal.ads.RewardedCallback;
import com.appodeal.ads.RewardedVideoController;
import com.appodeal.ads.VideoController;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

public class ChartboostListener extends ChartboostDelegate {
    private InterstitialCallback interstitialCallback;
    private AdAdapter interstitialRequest;

    private RewardedCallback rewardedCallback;
    private AdBanner rewardedRequest;

    private RewardedCallback videoCallback;
    private AdBanner videoRequest;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ChartboostListener instance;

    public static ChartboostListener getInstance() {
        if (instance == null) {
            instance = new ChartboostListener();
        }
        return instance;
    }

    public ChartboostListener setInterstitialListeners(
            InterstitialCallback interstitialCallback, AdAdapter interstitialRequest) {
        this.interstitialCallback = interstitialCallback;
        this.interstitialRequest = interstitialRequest;
        return this;
    }

    public ChartboostListener setRewardedListeners(
            RewardedCallback rewardedCallback, AdBanner rewardedRequest) {
        this.rewardedCallback = rewardedCallback;
        this.rewardedRequest = rewardedRequest;
        return this;
    }

    public ChartboostListener setVideoListeners(
            RewardedCallback videoCallback, AdBanner videoRequest) {
        this.videoCallback = videoCallback;
        this.videoRequest = videoRequest;
        return this;
    }

    @Override
    public void didCacheInterstitial(String s) {
        // A cache event alone does not count as loaded. If Chartboost then reports no interstitial
        // for the location, the load is reported as failed with Canceled.
        if (Chartboost.hasInterstitial(s)) {
            // The null check comes first, so a null location takes the interstitial path.
            if (s != null && s.equals("Video")) {
                VideoController.get().onLoaded(videoCallback, videoRequest);
            } else {
                InterstitialController.get().onLoaded(interstitialCallback, interstitialRequest);
            }
        } else {
            if (s != null && s.equals("Video")) {
                VideoController.get().onLoadFailedWithError(videoCallback, videoRequest, AdErrorType.Canceled);
            } else {
                InterstitialController.get().onLoadFailedWithError(interstitialCallback, interstitialRequest, AdErrorType.Canceled);
            }
        }
    }

    @Override
    public void didFailToLoadInterstitial(String s, CBError.CBImpressionError cbImpressionError) {
        if (s != null && s.equals("Video")) {
            VideoController.get().onLoadFailed(videoCallback, videoRequest);
        } else {
            InterstitialController.get().onLoadFailed(interstitialCallback, interstitialRequest);
        }
    }

    @Override
    public void didDisplayInterstitial(String s) {
        if (s != null && s.equals("Video")) {
            // Copies the video URL before reporting the show. This requires a registered video
            // request whose network is a ChartboostAdapter; otherwise the cast throws.
            videoRequest.setVideoUrl(((ChartboostAdapter) videoRequest.getNetwork()).getVideoUrl());
            VideoController.get().onShown(videoCallback, videoRequest);
        } else {
            InterstitialController.get().onShown(interstitialCallback, interstitialRequest);
        }
    }

    @Override
    public void didClickInterstitial(String s) {
        if (s != null && s.equals("Video")) {
            VideoController.get().onClicked(videoCallback, videoRequest);
        } else {
            InterstitialController.get().onClicked(interstitialCallback, interstitialRequest);
        }
    }

    @Override
    public void didDismissInterstitial(String s) {
        if (s != null && s.equals("Video")) {
            // A close is reported only when a request has been registered. With no request, the
            // event is dropped.
            if (videoRequest != null) {
                VideoController.get().onClosed(videoCallback, videoRequest);
            }
        } else {
            if (interstitialRequest != null) {
                InterstitialController.get().onClosed(interstitialCallback, interstitialRequest);
            }
        }
    }

    @Override
    public void didCacheRewardedVideo(String s) {
        // Same rule as interstitial caching: a cached event without an available rewarded video is
        // reported as a failure with Canceled.
        if (Chartboost.hasRewardedVideo(s)) {
            RewardedVideoController.get().onLoaded(rewardedCallback, rewardedRequest);
        } else {
            RewardedVideoController.get().onLoadFailedWithError(rewardedCallback, rewardedRequest, AdErrorType.Canceled);
        }
    }


    @Override
    public void didFailToLoadRewardedVideo(String s, CBError.CBImpressionError cbImpressionError) {
        RewardedVideoController.get().onLoadFailed(rewardedCallback, rewardedRequest);
    }

    @Override
    public void didDisplayRewardedVideo(String s) {
        // Like the video path, this requires a registered rewarded request whose network is a
        // ChartboostAdapter.
        rewardedRequest.setVideoUrl(((ChartboostAdapter) rewardedRequest.getNetwork()).getVideoUrl());
        RewardedVideoController.get().onShown(rewardedCallback, rewardedRequest);
    }

    @Override
    public void didCompleteRewardedVideo(String s, int i) {
        // Completion is reported as finished whatever the integer argument is.
        RewardedVideoController.get().onFinished(rewardedCallback, rewardedRequest);
    }

    @Override
    public void didClickRewardedVideo(String s) {
        RewardedVideoController.get().onClicked(rewardedCallback, rewardedRequest);
    }

    @Override
    public void didDismissRewardedVideo(String s) {
        // As with the other dismiss handlers, the close is dropped when no rewarded request is
        // registered.
        if (rewardedRequest != null) {
            RewardedVideoController.get().onClosed(rewardedCallback, rewardedRequest);
        }

    }
}
