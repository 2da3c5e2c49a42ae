// Stand-in for the Inneractive SDK's full-screen controller (not the real SDK): show on a ready spot
// reports the impression, plays the video content to its end and reports dismissed; a second show,
// or one on a spot that is not ready, enters the error state. clickLastShown() clicks the ad shown last.
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

public class InneractiveFullscreenUnitController extends InneractiveUnitController<InneractiveFullscreenAdEventsListener> {
    private static InneractiveFullscreenUnitController lastShown;
    private InneractiveFullscreenVideoContentController contentController;

    public void addContentController(InneractiveFullscreenVideoContentController contentController) {
        this.contentController = contentController;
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
        if (contentController != null) contentController.play();
        listener.onAdDismissed(spot);
    }

    /** Clicks the ad shown last, as a viewer would. */
    public static void clickLastShown() {
        InneractiveFullscreenUnitController shown = lastShown;
        if (shown != null && shown.getEventsListener() != null) shown.getEventsListener().onAdClicked(shown.getAdSpot());
    }
}
