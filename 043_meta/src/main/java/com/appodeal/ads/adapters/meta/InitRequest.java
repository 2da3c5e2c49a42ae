/*
 * Wraps one initialization listener as a pending request, so MetaInitializer can queue it until
 * the SDK reports its init result.
 */
package com.appodeal.ads.adapters.meta;

import com.appodeal.ads.AdNetworkInitializationListener;

public final class InitRequest implements PendingRequest {
    public final AdNetworkInitializationListener listener;

    public InitRequest(AdNetworkInitializationListener listener) {
        this.listener = listener;
    }
}
