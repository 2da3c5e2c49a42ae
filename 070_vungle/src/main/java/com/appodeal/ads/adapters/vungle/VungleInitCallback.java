/*
 * Adapts the Vungle SDK init callback to the mediation initialization listener: success becomes
 * finished, and any SDK error becomes a failure with NoFill whatever the exception says.
 */
package com.appodeal.ads.adapters.vungle;

import com.appodeal.ads.AdNetworkInitializationListener;
import com.appodeal.ads.networking.LoadingError;
import com.vungle.warren.InitCallback;
import com.vungle.warren.error.VungleException;

/**
 * Passes the Vungle init result to the mediation listener.
 */
final class VungleInitCallback implements InitCallback {

    private final AdNetworkInitializationListener listener;

    VungleInitCallback(AdNetworkInitializationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
        // If the listener throws while finishing, the exception is caught and reported as
        // IncorrectAdunit, so it does not propagate into the SDK callback.
        try {
            listener.onInitializationFinished();
        } catch (Exception e) {
            listener.onInitializationFailed(LoadingError.IncorrectAdunit);
        }
    }

    @Override
    public void onError(VungleException e) {
        listener.onInitializationFailed(LoadingError.NoFill);
    }

    /**
     * Auto-cached ad notices are not forwarded.
     */
    @Override
    public void onAutoCacheAdAvailable(String placementId) {
    }
}
