/*
 * Full-screen MRAID ad: load builds an MRAIDInterstitial for the creative, and show starts a
 * MraidActivity through MraidActivity.show. That activity's onCreate calls showIn, which records
 * the activity and shows the interstitial in it. The recorded activity stays reachable through
 * getShowingActivity and setShowingActivity.
 */
package com.meldezo.mraid;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;

/** MRAID markup shown full screen in a MraidActivity. */
public class MraidInterstitial extends FullScreenAdObject {
    private final String creative;
    private final FullScreenAdListener listener;
    private MRAIDInterstitial mraidInterstitial;
    private MraidActivity showingActivity;

    MraidInterstitial(String creative, @NonNull FullScreenAdListener listener) {
        this.creative = creative;
        this.listener = listener;
    }

    void load(@NonNull Activity activity) {
        MraidInterstitialListener mraidListener = new MraidInterstitialListener(this, listener);
        // showIn uses this object, so load must come before the activity is created.
        mraidInterstitial = new MRAIDInterstitial(activity, null, creative, new String[0], 0, 0, mraidListener, mraidListener);
    }

    @Override
    public void show(@NonNull Activity activity) {
        // Showing is deferred: the ad appears only once the started MraidActivity runs onCreate.
        MraidActivity.show(activity, this);
    }

    /** Called by the MraidActivity once it is created. */
    void showIn(MraidActivity activity) {
        showingActivity = activity;
        mraidInterstitial.show(activity);
    }

    MraidActivity getShowingActivity() {
        return showingActivity;
    }

    void setShowingActivity(MraidActivity showingActivity) {
        this.showingActivity = showingActivity;
    }

    @Override
    public void destroy() {
        mraidInterstitial = null;
    }
}
