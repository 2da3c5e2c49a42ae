/*
 * Translates VAST player callbacks into FullScreenAdListener calls and passes the owning
 * VastInterstitial on a successful load. A click also opens its link in a browser, with the player
 * activity's progress bar shown while it opens.
 */
package com.meldezo.vast;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

import org.nexage.sourcekit.util.Utils;
import org.nexage.sourcekit.vast.VASTPlayer;
import org.nexage.sourcekit.vast.activity.VASTActivity;

public class VastInterstitialListener implements VASTPlayer.VASTPlayerListener {

    private FullScreenAdListener listener;
    private VastInterstitial vastInterstitial;

    VastInterstitialListener(@NonNull VastInterstitial vastInterstitial, @NonNull FullScreenAdListener listener) {
        this.vastInterstitial = vastInterstitial;
        this.listener = listener;
    }

    @Override
    public void vastReady() {
        // The interstitial itself goes to the listener, so the caller receives the object it will
        // later show.
        listener.onFullScreenAdLoaded(vastInterstitial);
    }

    @Override
    public void vastError(int error) {
        // Every player error code is reported as NoFill, and the code itself is not passed on.
        listener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }

    @Override
    public void vastShown() {
        listener.onFullScreenAdShown();
    }

    @Override
    public void vastClick(final String link, final Activity activity) {
        listener.onFullScreenAdClicked();

        // With no link the click is still reported, but nothing opens.
        if (link != null) {
            if (activity instanceof VASTActivity) {
                ((VASTActivity) activity).showProgressBar();
            }

            // The progress bar shown above is hidden in the callback handed to openBrowser, and
            // only when the activity is a VASTActivity.
            Utils.openBrowser(activity, link, new Runnable() {
                @Override
                public void run() {
                    if ((activity != null) & (activity instanceof VASTActivity)) {
                        ((VASTActivity) activity).hideProgressBar();
                    }
                }
            });
        }
    }

    @Override
    public void vastComplete() {
        listener.onFullScreenAdCompleted();
    }

    @Override
    public void vastDismiss(boolean finished) {
        listener.onFullScreenAdClosed(finished);
    }
}
