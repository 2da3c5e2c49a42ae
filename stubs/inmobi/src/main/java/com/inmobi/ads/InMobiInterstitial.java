// Stand-in for the InMobi SDK (not the real SDK): a full-screen ad (rules in InMobiSdk).
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the real SDK, load answers at once on the calling thread, extras are ignored, and show
 * opens no screen.
 */
public class InMobiInterstitial {
    private static Runnable lastShownClick;

    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
    }

    public void load() {
        InMobiAdRequestStatus error = InMobiAdRequestStatus.loadError(placementId);
        ready = error == null;
        if (ready) listener.onAdLoadSucceeded(this, AdMetaInfo.standIn()); else listener.onAdLoadFailed(this, error);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        lastShownClick = () -> listener.onAdClicked(this, new HashMap<>());
        listener.onAdDisplayed(this, AdMetaInfo.standIn());
        listener.onRewardsUnlocked(this, new HashMap<>(Collections.singletonMap("coins", 1)));
        listener.onAdDismissed(this);
    }

    /** A viewer's click on the full-screen ad shown last (stand-in only). */
    public static void clickLastShown() {
        if (lastShownClick != null) lastShownClick.run();
    }
}
