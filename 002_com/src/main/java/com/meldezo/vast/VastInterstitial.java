/*
 * Wraps one VAST player as a full-screen ad object. load creates and configures the player, then
 * starts loading the creative with a listener that reports through the caller's
 * FullScreenAdListener. show plays the video only if the player's file check passes. load must run
 * before show, because show uses the player and listener that load sets up.
 */
package com.meldezo.vast;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;

import org.nexage.sourcekit.util.Video;
import org.nexage.sourcekit.vast.VASTPlayer;

public class VastInterstitial extends FullScreenAdObject {

    private String creative;
    private int closeTime;
    private boolean autoClose;
    private Video.Type type;
    private FullScreenAdListener listener;

    @VisibleForTesting
    VASTPlayer vastPlayer;

    @VisibleForTesting
    VastInterstitialListener vastListener;

    VastInterstitial(String creative, int closeTime, boolean autoClose, Video.Type type, @NonNull FullScreenAdListener listener) {
        this.creative = creative;
        this.closeTime = closeTime;
        this.autoClose = autoClose;
        this.type = type;
        this.listener = listener;
    }

    void load(@NonNull final Activity activity) {
        vastPlayer = new VASTPlayer(activity);
        vastPlayer.setPrecache(true);
        vastPlayer.setCloseTime(closeTime);
        // One listener instance is kept so that the same object receives both the load callbacks
        // and the playback callbacks.
        vastListener = new VastInterstitialListener(this, listener);
        vastPlayer.loadVideoWithData(creative, vastListener);
    }

    @Override
    public void show(@NonNull final Activity activity) {

        if (vastPlayer.checkFile()) {
            vastPlayer.play(activity, type, autoClose, vastListener);
        } else {
            listener.onFullScreenAdFailedToShow(AdError.InternalError);
        }
    }

    @Override
    public void destroy() {
        if (vastPlayer != null) {
            vastPlayer = null;
        }
    }
}
