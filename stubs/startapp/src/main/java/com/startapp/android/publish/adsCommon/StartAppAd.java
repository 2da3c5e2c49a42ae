// Stand-in for the StartApp SDK's full-screen ad (former package; not the real SDK): a load answers
// (posted on the main looper) received, with markup that names a video template for the video modes,
// or failed when the app id given to init is empty or starts with "invalid". showAd reports displayed,
// the video completed (video modes) and hidden; clickLastShown() clicks the ad shown last.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppAd extends Ad {
    public enum AdMode { FULLPAGE, REWARDED_VIDEO, VIDEO }

    private static StartAppAd lastShown;
    private VideoListener videoListener;
    private AdDisplayListener displayListener;
    private AdMode mode;
    private String adHtml;

    public StartAppAd(Context context) {
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public boolean loadAd(AdMode mode, AdPreferences preferences, AdEventListener listener) {
        this.mode = mode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!hasValidAppId()) {
                errorMessage = "Invalid app id";
                listener.onFailedToReceiveAd(this);
                return;
            }
            String template = isVideo() ? "video_interstitial" : "fullpage_interstitial";
            adHtml = "<html><!-- [templateName: " + template + "] --></html>";
            listener.onReceiveAd(this);
        });
        return true;
    }

    private String getAdHtml() {
        return adHtml;
    }

    public boolean isReady() {
        return adHtml != null;
    }

    public boolean showAd(AdDisplayListener listener) {
        if (adHtml == null) {
            listener.adNotDisplayed(this);
            return false;
        }
        adHtml = null;
        displayListener = listener;
        lastShown = this;
        listener.adDisplayed(this);
        if (isVideo() && videoListener != null) videoListener.onVideoCompleted();
        listener.adHidden(this);
        return true;
    }

    /** Clicks the ad shown last, as a viewer would. */
    public static void clickLastShown() {
        StartAppAd shown = lastShown;
        if (shown != null) shown.displayListener.adClicked(shown);
    }

    private boolean isVideo() {
        return mode == AdMode.VIDEO || mode == AdMode.REWARDED_VIDEO;
    }
}
