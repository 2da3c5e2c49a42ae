// Stand-in for the Meta Audience Network SDK (not the real SDK): a banner view (rules in
// AudienceNetworkAds).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * adSize is ignored here; the real view sizes the banner by it.
 */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(view -> {
            if (loaded && listener != null) listener.onAdClicked(this);
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadConfig.Builder<AdListener> buildLoadAdConfig() {
        return new LoadConfig.Builder<>();
    }

    /**
     * Answers at once inside the call; the real SDK loads asynchronously.
     */
    public void loadAd(LoadConfig<AdListener> config) {
        listener = config.listener;
        AdError error = AudienceNetworkAds.loadError(placementId);
        loaded = error == null;
        if (listener == null) return;
        if (loaded) listener.onAdLoaded(this); else listener.onError(this, error);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed && listener != null) {
            impressed = true;
            listener.onLoggingImpression(this);
        }
    }

    @Override
    public void destroy() {
        loaded = false;
        listener = null;
    }
}
