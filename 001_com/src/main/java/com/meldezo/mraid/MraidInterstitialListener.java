/*
 * Forwards MRAID interstitial lifecycle and native-feature callbacks to a FullScreenAdListener,
 * and passes the owning MraidInterstitial along on load. The interstitial's showing activity is
 * shared state. On hide, that activity is finished without animation and the reference is cleared.
 * A browser open uses the activity to show a progress bar and to supply the application context.
 * Call, calendar, video, picture and SMS requests have no effect.
 */
package com.meldezo.mraid;

import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;
import org.nexage.sourcekit.mraid.MRAIDInterstitialListener;
import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;
import org.nexage.sourcekit.util.Utils;

public class MraidInterstitialListener implements MRAIDInterstitialListener, MRAIDNativeFeatureListener {

    private MraidInterstitial mraidInterstitialAd;
    private FullScreenAdListener fullScreenAdListener;

    MraidInterstitialListener(@NonNull MraidInterstitial mraidInterstitialAd, @NonNull FullScreenAdListener fullScreenAdListener) {
        this.mraidInterstitialAd = mraidInterstitialAd;
        this.fullScreenAdListener = fullScreenAdListener;
    }

    // MRAIDInterstitialListener

    @Override
    public void mraidInterstitialLoaded(MRAIDInterstitial mraidInterstitial) {
        fullScreenAdListener.onFullScreenAdLoaded(mraidInterstitialAd);
    }

    @Override
    public void mraidInterstitialShow(MRAIDInterstitial mraidInterstitial) {
        fullScreenAdListener.onFullScreenAdShown();
    }

    @Override
    public void mraidInterstitialHide(MRAIDInterstitial mraidInterstitial) {
        // The close is reported first, always with true, whether or not an activity is still set.
        fullScreenAdListener.onFullScreenAdClosed(true);
        // finish the activity
        // 0 means no animation
        if (mraidInterstitialAd.getShowingActivity() != null) {
            mraidInterstitialAd.getShowingActivity().finish();
            mraidInterstitialAd.getShowingActivity().overridePendingTransition(0, 0);
            // With the reference cleared, a later hide skips the finish step, and browser opens do
            // nothing until a new showing activity is set.
            mraidInterstitialAd.setShowingActivity(null);
        }
    }

    @Override
    public void mraidInterstitialNoFill(MRAIDInterstitial mraidInterstitial) {
        fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }

    // MRAIDNativeFeatureListener

    @Override
    public void mraidNativeFeatureOpenBrowser(String url, WebView webView) {
        // The click is reported first, even when the URL is null or no activity is showing and no
        // browser is opened.
        fullScreenAdListener.onFullScreenAdClicked();
        if (url != null && mraidInterstitialAd.getShowingActivity() != null) {
            if (mraidInterstitialAd.getShowingActivity() != null) {
                mraidInterstitialAd.getShowingActivity().showProgressBar();
            }
            // The application context is passed rather than the activity itself. The callback
            // checks the activity again before hiding the bar, because a hide in the meantime sets
            // it to null.
            Utils.openBrowser(mraidInterstitialAd.getShowingActivity().getApplicationContext(), url, new Runnable() {
                public void run() {
                    if (mraidInterstitialAd.getShowingActivity() != null) {
                        mraidInterstitialAd.getShowingActivity().hideProgressBar();
                    }
                }
            });

        }
    }

    @Override
    public void mraidNativeFeatureCallTel(String url) {}

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {}

    @Override
    public void mraidNativeFeaturePlayVideo(String url) {}

    @Override
    public void mraidNativeFeatureStorePicture(String url) {}

    @Override
    public void mraidNativeFeatureSendSms(String url) {}
}
