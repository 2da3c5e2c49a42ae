// Stand-in for the InMobi SDK (not the real SDK): a banner view (rules in InMobiSdk).
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the real banner, load answers at once on the calling thread, and the size, extras,
 * auto-refresh and animation settings are ignored.
 */
public class InMobiBanner extends FrameLayout {
    public enum AnimationType { ANIMATION_OFF }

    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setBannerSize(int widthDp, int heightDp) {
    }

    public void setExtras(Map<String, String> extras) {
    }

    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        InMobiAdRequestStatus error = InMobiAdRequestStatus.loadError(placementId);
        if (error != null) {
            listener.onAdLoadFailed(this, error);
            return;
        }
        removeAllViews();
        View creative = new View(getContext());
        creative.setOnClickListener(view -> {
            if (listener != null) listener.onAdClicked(this, new HashMap<>());
        });
        addView(creative, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listener.onAdLoadSucceeded(this, AdMetaInfo.standIn());
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
