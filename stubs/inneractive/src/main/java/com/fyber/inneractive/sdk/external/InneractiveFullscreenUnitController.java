// Stand-in for the Inneractive SDK's full-screen controller (not the real SDK): show on a ready spot
// reports the impression (with its ImpressionData to a listener that takes it), plays the video
// content to its end, grants the reward to a rewarded listener and reports dismissed; a second show,
// or one on a spot that is not ready, enters the error state. clickLastShown() clicks the ad shown last.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

public class InneractiveFullscreenUnitController extends InneractiveUnitController<InneractiveFullscreenAdEventsListener> {
    private static InneractiveFullscreenUnitController lastShown;
    private InneractiveFullscreenVideoContentController contentController;
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void addContentController(InneractiveFullscreenVideoContentController contentController) {
        this.contentController = contentController;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    public void show(Activity activity) {
        InneractiveAdSpot spot = getAdSpot();
        InneractiveFullscreenAdEventsListener listener = getEventsListener();
        if (listener == null) return;
        if (spot == null || !spot.isReady()) {
            listener.onAdEnteredErrorState(spot, new AdDisplayError("The ad is not ready"));
            return;
        }
        spot.consume();
        lastShown = this;
        listener.onAdImpression(spot);
        if (listener instanceof InneractiveFullscreenAdEventsListenerWithImpressionData) {
            ((InneractiveFullscreenAdEventsListenerWithImpressionData) listener).onAdImpression(spot, ImpressionData.STAND_IN);
        }
        if (contentController != null) contentController.play();
        if (rewardedListener != null) rewardedListener.onAdRewarded(spot);
        listener.onAdDismissed(spot);
    }

    /** Clicks the ad shown last, as a viewer would. */
    public static void clickLastShown() {
        InneractiveFullscreenUnitController shown = lastShown;
        if (shown != null && shown.getEventsListener() != null) shown.getEventsListener().onAdClicked(shown.getAdSpot());
    }
}
