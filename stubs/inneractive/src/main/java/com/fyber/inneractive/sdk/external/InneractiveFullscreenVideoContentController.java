// Stand-in for the Inneractive SDK's video content of a full-screen ad (not the real SDK).
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    private VideoContentListener eventsListener;

    public void setEventsListener(VideoContentListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    /** Plays the video to its end. */
    void play() {
        if (eventsListener != null) {
            eventsListener.onProgress(30, 30);
            eventsListener.onCompleted();
        }
    }

    public void destroy() {
        eventsListener = null;
    }
}
