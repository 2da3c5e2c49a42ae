// Stand-in for the AppLovin SDK's interstitial dialog (not the real SDK): showAndRender reports
// displayed, then (posted on the main looper, as a viewer acts after the ad is up) a click and hidden.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /** The stand-in plays no video, so it reports no playback. */
    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
    }

    public void showAndRender(AppLovinAd ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (clickListener != null) {
                clickListener.adClicked(ad);
            }
            if (displayListener != null) {
                displayListener.adHidden(ad);
            }
        });
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }
}
