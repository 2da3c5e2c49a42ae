// Stand-in for the Vungle SDK (not the real SDK): a banner view. renderAd reports start and viewed;
// a click on the view is the ad's click.
package com.vungle.warren;

import android.content.Context;
import android.widget.FrameLayout;

public class VungleBanner extends FrameLayout {
    private final String placementId;
    private PlayAdCallback callback;
    private boolean rendered;

    VungleBanner(Context context, String placementId, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        setOnClickListener(view -> {
            if (this.callback != null) this.callback.onAdClick(placementId);
        });
    }

    public void disableLifeCycleManagement(boolean disable) {
    }

    public void renderAd() {
        if (rendered || callback == null) return;
        rendered = true;
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
    }

    public void setAdVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroyAd() {
        callback = null;
    }
}
