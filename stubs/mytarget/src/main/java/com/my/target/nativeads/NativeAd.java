// Stand-in for the myTarget SDK (not the real library): a native ad.
// No connection is opened. Loads: a slot id of 0 or less fails with "no ad"; any other loads at once.
// registerView: shown, and a click on the view clicks.
package com.my.target.nativeads;

import android.content.Context;
import android.view.View;

import com.my.target.common.CustomParams;
import com.my.target.common.models.IAdLoadingError;
import com.my.target.nativeads.banners.NativePromoBanner;

public final class NativeAd {
    private final int slotId;
    private final CustomParams customParams = new CustomParams();
    private NativeAdListener listener;
    private NativePromoBanner banner;
    private int cachePolicy;

    public interface NativeAdListener {
        void onLoad(NativePromoBanner banner, NativeAd ad);

        void onNoAd(IAdLoadingError error, NativeAd ad);

        void onClick(NativeAd ad);

        void onShow(NativeAd ad);

        void onVideoPlay(NativeAd ad);

        void onVideoPause(NativeAd ad);

        void onVideoComplete(NativeAd ad);
    }

    public NativeAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    public int getCachePolicy() {
        return cachePolicy;
    }

    public void setCachePolicy(int cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public NativeAdListener getListener() {
        return listener;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public NativePromoBanner getBanner() {
        return banner;
    }

    /**
     * Answers before load() returns; the real SDK loads over the network and answers later.
     */
    public void load() {
        if (slotId > 0) {
            banner = new NativePromoBanner();
            listener.onLoad(banner, this);
            return;
        }
        listener.onNoAd(new IAdLoadingError() {
            @Override
            public int getCode() {
                return 1000;
            }

            @Override
            public String getMessage() {
                return "No ad for slot " + slotId;
            }
        }, this);
    }

    public void registerView(View view) {
        view.setOnClickListener(v -> {
            if (listener != null) listener.onClick(this);
        });
        // Reports shown at once here; the real SDK waits until the view is visible on screen.
        if (listener != null) listener.onShow(this);
    }

    public void unregisterView() {
    }
}
