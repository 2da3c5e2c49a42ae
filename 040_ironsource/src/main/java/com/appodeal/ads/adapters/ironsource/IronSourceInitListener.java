/*
 * Passes ironSource initialization results to the mediation layer's listener, recording the
 * outcome in the shared IronSourceNetwork.isInitialized flag first.
 */
package com.appodeal.ads.adapters.ironsource;

import com.appodeal.ads.AdNetworkInitializationListener;
import com.appodeal.ads.networking.LoadingError;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.unity3d.ironsourceads.InitListener;

public final class IronSourceInitListener implements InitListener {

    public final AdNetworkInitializationListener listener;

    public IronSourceInitListener(AdNetworkInitializationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInitSuccess() {
        // The flag is set before the listener runs, so code reacting to the finish already sees it
        // true.
        IronSourceNetwork.isInitialized.set(true);
        listener.onInitializationFinished();
    }

    @Override
    public void onInitFailed(IronSourceError ironSourceError) {
        IronSourceNetwork.isInitialized.set(false);
        // Only the error code is turned into a LoadingError; the SDK message is not passed on.
        LoadingError loadingError = IronSourceNetwork.mapError(ironSourceError.getErrorCode());
        listener.onInitializationFailed(loadingError);
    }
}
