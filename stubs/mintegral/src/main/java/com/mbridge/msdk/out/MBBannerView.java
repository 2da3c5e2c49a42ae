// Stand-in for the Mintegral SDK (not the real library): a banner view.
// No connection is opened. Loads: a unit id that is empty or starts with "invalid" fails; any other
// loads at once. A full-screen show reports shown, video complete and closed at once; a second show
// fails. Click: performClick() (FullscreenHandler.lastShown() gives the ad shown last).
// The view: the impression once attached to a window, a click on it clicks.
package com.mbridge.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class MBBannerView extends FrameLayout {
    private MBridgeIds ids;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean impressed;

    public MBBannerView(Context context) {
        super(context);
        TextView creative = new TextView(context);
        creative.setText("Mintegral stand-in banner");
        addView(creative);
        setOnClickListener(v -> {
            if (listener != null) listener.onClick(ids);
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        String error = ids.loadError();
        loaded = error == null;
        if (loaded) listener.onLoadSuccessed(ids); else listener.onLoadFailed(ids, error);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !impressed && listener != null) {
            impressed = true;
            listener.onLogImpression(ids);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        listener = null;
    }
}
