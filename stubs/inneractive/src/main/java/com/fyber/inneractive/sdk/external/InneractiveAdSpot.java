// Stand-in for the Inneractive SDK's ad spot (not the real SDK): a request answers (posted on the main
// looper) successful, or failed with UNKNOWN_APP_ID / SPOT_DISABLED when the app id / spot id is
// empty or starts with "invalid".
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

/**
 * Unlike the real ad spot, it never contacts a server; readiness is only a flag that a successful
 * answer sets and consume or destroy clears.
 */
public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private RequestListener requestListener;
    private String mediationName;
    private String mediationVersion;
    private boolean ready;

    InneractiveAdSpot() {
    }

    public void setMediationName(String mediationName) {
        this.mediationName = mediationName;
    }

    public void setMediationVersion(String mediationVersion) {
        this.mediationVersion = mediationVersion;
    }

    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public void addUnitController(InneractiveUnitController<?> unitController) {
        unitController.setAdSpot(this);
    }

    public void requestAd(InneractiveAdRequest request) {
        main.post(() -> {
            if (requestListener == null) return;
            if (!valid(InneractiveAdManager.getAppId())) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.UNKNOWN_APP_ID);
            } else if (!valid(request.getSpotId())) {
                requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.SPOT_DISABLED);
            } else {
                ready = true;
                requestListener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    void consume() {
        ready = false;
    }

    public void destroy() {
        ready = false;
        requestListener = null;
    }

    private static boolean valid(String id) {
        return id != null && !id.isEmpty() && !id.startsWith("invalid");
    }
}
