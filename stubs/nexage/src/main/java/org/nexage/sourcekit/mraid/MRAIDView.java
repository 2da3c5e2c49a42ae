// Stand-in for the nexage sourcekit's MRAIDView (not the real library): it renders nothing; it
// answers loaded for any markup (no fill for empty markup) and a click opens the markup's first link.
package org.nexage.sourcekit.mraid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MRAIDView extends FrameLayout {
    private final String data;
    private final MRAIDNativeFeatureListener nativeFeatureListener;

    public MRAIDView(Context context, String baseUrl, String data, String[] supportedNativeFeatures,
                     final MRAIDViewListener listener, MRAIDNativeFeatureListener nativeFeatureListener) {
        super(context);
        this.data = data;
        this.nativeFeatureListener = nativeFeatureListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Markup.isEmpty(this.data)) {
                listener.mraidViewNoFill(this);
            } else {
                listener.mraidViewLoaded(this);
            }
        });
    }

    @Override
    public boolean performClick() {
        nativeFeatureListener.mraidNativeFeatureOpenBrowser(Markup.firstLink(data), null);
        return true;
    }
}
