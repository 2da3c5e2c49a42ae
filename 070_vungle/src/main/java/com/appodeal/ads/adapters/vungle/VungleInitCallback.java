package com.appodeal.ads.adapters.vungle;

import com.appodeal.ads.NetworkInitializationListener;
import com.appodeal.ads.networking.LoadingError;
import com.vungle.warren.InitCallback;
import com.vungle.warren.error.VungleException;

/**
 * Passes the Vungle init result to the mediation listener and carries the placement and mute flag
 * into RequestParams.
 */
final class VungleInitCallback implements InitCallback {

    private final String placementId;
    private final Boolean muted;
    private final NetworkInitializationListener listener;

    VungleInitCallback(NetworkInitializationListener listener, String placementId, Boolean muted) {
        this.listener = listener;
        this.placementId = placementId;
        this.muted = muted;
    }

    @Override
    public void onSuccess() {
        // An exception thrown by the listener is reported as an incorrect ad unit instead of
        // escaping into the SDK callback.
        try {
            listener.onInitializationFinished(new VungleNetwork.RequestParams(placementId, muted));
        } catch (Exception e) {
            listener.onInitializationFailed(LoadingError.IncorrectAdunit);
        }
    }

    @Override
    public void onError(VungleException e) {
        // Every init error is reported as NoFill, whatever the exception.
        listener.onInitializationFailed(LoadingError.NoFill);
    }

    @Override
    public void onAutoCacheAdAvailable(String s) {
    }
}
