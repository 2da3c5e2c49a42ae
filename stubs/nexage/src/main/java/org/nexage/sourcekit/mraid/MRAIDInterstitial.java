// Stand-in for the nexage sourcekit's MRAIDInterstitial (not the real library): it answers loaded
// for any markup (no fill for empty markup); show reports shown, then (posted on the main looper, as a
// viewer would act after the ad is up) a click on the markup's first link and hide.
package org.nexage.sourcekit.mraid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MRAIDInterstitial {
    private final String data;
    private final MRAIDInterstitialListener listener;
    private final MRAIDNativeFeatureListener nativeFeatureListener;

    public MRAIDInterstitial(Context context, String baseUrl, String data, String[] supportedNativeFeatures,
                             int width, int height, MRAIDInterstitialListener listener,
                             MRAIDNativeFeatureListener nativeFeatureListener) {
        this.data = data;
        this.listener = listener;
        this.nativeFeatureListener = nativeFeatureListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Markup.isEmpty(this.data)) {
                listener.mraidInterstitialNoFill(this);
            } else {
                listener.mraidInterstitialLoaded(this);
            }
        });
    }

    public void show(Activity activity) {
        listener.mraidInterstitialShow(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (nativeFeatureListener != null) {
                nativeFeatureListener.mraidNativeFeatureOpenBrowser(Markup.firstLink(data), null);
            }
            listener.mraidInterstitialHide(this);
        });
    }
}
