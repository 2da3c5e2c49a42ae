/*
 * Bridges AppLovin load, display, click and video playback callbacks to one host
 * FullScreenAdListener for a single full-screen ad. A received ad is written into its
 * ApplovinFullScreenAd before load success is reported. When playback ends, the listener records
 * whether the video finished so the later close event can report it.
 */
package com.meldezo.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

import java.util.Map;

class ApplovinFullScreenAdListener implements
        AppLovinAdLoadListener,
        AppLovinAdDisplayListener,
        AppLovinAdClickListener,
        AppLovinAdVideoPlaybackListener,
        AppLovinAdRewardListener {

    private FullScreenAdListener listener;
    private ApplovinFullScreenAd fullScreenAd;
    /**
     * Set by the last playback end; an ad that never reports a playback end closes with false.
     */
    private boolean finished;

    ApplovinFullScreenAdListener(ApplovinFullScreenAd fullScreenAd, FullScreenAdListener listener) {
        this.fullScreenAd = fullScreenAd;
        this.listener = listener;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        listener.onFullScreenAdClicked();
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        listener.onFullScreenAdShown();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        // Passes on the flag from the last playback end, so closing after a full video reports
        // true and closing early reports false.
        listener.onFullScreenAdClosed(finished);
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // The ad is stored first so that show, which checks appLovinAd, can display it as soon as
        // the host learns it loaded.
        fullScreenAd.appLovinAd = appLovinAd;
        listener.onFullScreenAdLoaded(fullScreenAd);
    }

    @Override
    public void failedToReceiveAd(int i) {
        // Every AppLovin error code is reported as NoFill, and the code itself is dropped.
        listener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        //STUB
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean finished) {
        // Completion is reported to the host at once, while the flag waits here until adHidden
        // passes it on.
        this.finished = finished;
        if (finished) {
            listener.onFullScreenAdCompleted();
        }
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
        //STUB
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
        //STUB
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
        //STUB
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
        //STUB
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        //STUB
    }
}
