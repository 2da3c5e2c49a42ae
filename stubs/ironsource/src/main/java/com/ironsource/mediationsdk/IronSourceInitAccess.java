// Stand-in for the ironSource SDK (not the real SDK): lets the init of com.unity3d.ironsourceads
// start the demand-only API.
package com.ironsource.mediationsdk;

public final class IronSourceInitAccess {
    private IronSourceInitAccess() {
    }

    public static void setInitialized() {
        IronSource.initialized = true;
    }
}
