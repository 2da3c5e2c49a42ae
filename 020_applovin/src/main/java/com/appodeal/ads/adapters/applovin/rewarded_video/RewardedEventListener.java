/*
 * Translates AppLovin load, display and playback events into the unified rewarded callback held by
 * the base class. One instance serves both preload and show.
 */
package com.appodeal.ads.adapters.applovin.rewarded_video;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.appodeal.ads.adapters.applovin.BaseAppLovinCallback;
import com.appodeal.ads.unified.UnifiedRewardedCallback;

public final class RewardedEventListener extends BaseAppLovinCallback implements
        AppLovinAdDisplayListener,
        AppLovinAdVideoPlaybackListener {

    public RewardedEventListener(UnifiedRewardedCallback callback) {
        super(callback);
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        // no op
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double position, boolean fullyWatched) {
        // Playback that ends early reports nothing here, so only a full watch marks the ad
        // finished.
        if (fullyWatched) {
            callback.onAdFinished();
        }
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // Runs when the preload passed this listener succeeds.
        callback.onAdLoaded();
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        callback.onAdShown();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        callback.onAdClosed();
    }
}
