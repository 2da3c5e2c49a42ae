// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): a loaded native ad. Once bound, a click
// on a bound asset view is the ad's click, and the ad makes its impression when its view is attached.
package com.yandex.mobile.ads.nativeads;

import android.view.View;

public class NativeAd {
    private final NativeAdAssets assets = new NativeAdAssets();
    private NativeAdEventListener listener;
    private boolean impressed;

    NativeAd() {
    }

    public NativeAdAssets getAdAssets() {
        return assets;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    public void bindNativeAd(NativeAdViewBinder binder) {
        for (View view : binder.assetViews) {
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked();
            });
        }
        binder.nativeAdView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (impressed || listener == null) return;
                impressed = true;
                listener.onImpression(null);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }
}
