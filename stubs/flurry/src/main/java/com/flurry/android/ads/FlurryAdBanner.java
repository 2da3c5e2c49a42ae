// Stand-in for the Flurry SDK's banner (not the real SDK): a fetch answers fetched (posted on the main
// looper), or a FETCH error when the API key or ad space is empty or starts with "invalid". Display
// puts a clickable ad view in the container and reports rendered; a click on it reports clicked.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class FlurryAdBanner {
    private final Context context;
    private final ViewGroup container;
    private final String adSpace;
    private FlurryAdBannerListener listener;
    private boolean fetched;

    public FlurryAdBanner(Context context, ViewGroup container, String adSpace) {
        this.context = context;
        this.container = container;
        this.adSpace = adSpace;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
    }

    public void setListener(FlurryAdBannerListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (StandInFetch.fails(adSpace)) {
                listener.onError(this, FlurryAdErrorType.FETCH, StandInFetch.INVALID_AD_SPACE);
            } else {
                fetched = true;
                listener.onFetched(this);
            }
        });
    }

    public void displayAd() {
        if (listener == null || !fetched) return;
        View ad = new View(context);
        ad.setOnClickListener(v -> {
            if (listener != null) listener.onClicked(this);
        });
        container.removeAllViews();
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onRendered(this);
    }

    public void destroy() {
        listener = null;
        container.removeAllViews();
    }
}
