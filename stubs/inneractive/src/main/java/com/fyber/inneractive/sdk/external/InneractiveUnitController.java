// Stand-in for the Inneractive SDK's unit controller (not the real SDK): the part of a spot that
// displays its ad and reports to an events listener.
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController<L> {
    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }

    private L eventsListener;
    private InneractiveAdSpot adSpot;

    public void setEventsListener(L eventsListener) {
        this.eventsListener = eventsListener;
    }

    public L getEventsListener() {
        return eventsListener;
    }

    void setAdSpot(InneractiveAdSpot adSpot) {
        this.adSpot = adSpot;
    }

    public InneractiveAdSpot getAdSpot() {
        return adSpot;
    }

    public void destroy() {
        eventsListener = null;
    }
}
