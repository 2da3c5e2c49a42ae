/*
 * Adapts a VAST player's playback events into the SDK's full-screen ad callbacks, forwarding each
 * event to one listener fixed at construction and passing the owning interstitial when loading
 * succeeds.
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

    private VastInterstitial vastInterstitial;
    private FullScreenAdListener listener;

    VastInterstitialListener(@NonNull VastInterstitial vastInterstitial, @NonNull FullScreenAdListener listener) {
        this.vastInterstitial = vastInterstitial;
        this.listener = listener;
    }

    @Override
    public void vastReady() {
        listener.onFullScreenAdLoaded(vastInterstitial);
    }

    @Override
    public void vastError(int error) {
        // Every error code is reported as a no-fill load failure, whatever its value; the code
        // itself is not passed on.
        listener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }

    @Override
    public void vastShown() {
        listener.onFullScreenAdShown();
    }

    @Override
    public void vastClick(String clickTrough, final Activity activity) {
        listener.onFullScreenAdClicked();
        // The click is reported even when there is no URL, and only a non-null URL opens a
        // browser.
        if (clickTrough != null) {
            // Only a VASTActivity gets the progress bar, and the callback given to openBrowser
            // hides it again under the same check.
            if (activity instanceof VASTActivity) ((VASTActivity) activity).showProgressBar();
            Utils.openBrowser(activity, clickTrough, () -> {
                if (activity != null & activity instanceof VASTActivity)
                    ((VASTActivity) activity).hideProgressBar();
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
