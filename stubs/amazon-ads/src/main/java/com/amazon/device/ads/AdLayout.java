// Stand-in for the Amazon mobile ads SDK (not the real library): a banner or MREC view. Loads as AdRegistration says.
package com.amazon.device.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdLayout extends FrameLayout implements Ad {
    private AdListener listener;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
        TextView creative = new TextView(context);
        creative.setText("Amazon stand-in banner");
        addView(creative);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        AdError error = AdRegistration.loadError();
        if (error == null) listener.onAdLoaded(this, new AdProperties()); else listener.onAdFailedToLoad(this, error);
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
