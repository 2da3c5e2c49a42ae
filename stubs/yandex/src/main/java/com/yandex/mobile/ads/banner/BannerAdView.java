// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): a banner view. It loads by the rule of
// MobileAds, makes its impression once attached to a window, and a click on it is the ad's click.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private BannerAdEventListener listener;
    private boolean loaded;
    private boolean impressed;

    public BannerAdView(Context context) {
        super(context);
        setOnClickListener(view -> {
            if (loaded && listener != null) listener.onAdClicked();
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequestError error = MobileAds.loadError(adUnitId);
        loaded = error == null;
        if (listener == null) return;
        if (loaded) listener.onAdLoaded(); else listener.onAdFailedToLoad(error);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed && listener != null) {
            impressed = true;
            listener.onImpression(null);
        }
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
