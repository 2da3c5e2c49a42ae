// Stand-in for the BidMachine Plus SDK (not the real library): a banner or MREC view.
// - Load: fails with NO_FILL for an empty placement id or one starting with "invalid", else loads at once.
// - Impression: once the loaded view is attached to a window; it reports the revenue then.
// - Click: a click on the view.
package io.bidmachine.plus;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class BannerAd extends FrameLayout {
    private final String placementId;
    private BannerListener listener;
    private boolean loaded;
    private boolean impressed;

    public BannerAd(Context context, BidMachine bidMachine, String placementId, BannerAdSize size) {
        super(context);
        this.placementId = placementId;
        TextView creative = new TextView(context);
        creative.setText("BidMachine Plus stand-in " + size);
        addView(creative);
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(new AdInfo(placementId));
        });
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void load(Activity activity) {
        BidMachineError error = AdInfo.loadError(placementId);
        if (error != null) {
            listener.onAdLoadFailed(new AdInfo(placementId), error);
            return;
        }
        loaded = true;
        listener.onAdLoaded(new AdInfo(placementId));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed && listener != null) {
            impressed = true;
            listener.onAdRevenuePaid(new AdInfo(placementId));
        }
    }

    public void notifyWin() {
    }

    public void notifyLoss(double winnerPrice, String winnerSource) {
    }

    public void destroy() {
        listener = null;
    }
}
