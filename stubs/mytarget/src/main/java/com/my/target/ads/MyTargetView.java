// Stand-in for the myTarget SDK (not the real library): a banner or MREC view.
// No connection is opened. Loads: a slot id of 0 or less fails with "no ad"; any other loads at once.
// The view: shown once attached to a window; a click on it clicks.
package com.my.target.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.my.target.common.CustomParams;

public final class MyTargetView extends FrameLayout {
    private final CustomParams customParams = new CustomParams();
    private int slotId;
    private MyTargetViewListener listener;
    private boolean loaded;
    private boolean shown;

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onShow(MyTargetView view);

        void onClick(MyTargetView view);
    }

    public static final class AdSize {
        public static final AdSize ADSIZE_320x50 = new AdSize();
        public static final AdSize ADSIZE_300x250 = new AdSize();
        public static final AdSize ADSIZE_728x90 = new AdSize();

        private AdSize() {
        }
    }

    public MyTargetView(Context context) {
        super(context);
        TextView creative = new TextView(context);
        creative.setText("myTarget stand-in banner");
        addView(creative);
        setOnClickListener(v -> {
            if (listener != null) listener.onClick(this);
        });
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setRefreshAd(boolean refresh) {
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = slotId > 0;
        if (loaded) listener.onLoad(this); else listener.onNoAd("No ad for slot " + slotId, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !shown && listener != null) {
            shown = true;
            listener.onShow(this);
        }
    }

    public void destroy() {
        listener = null;
    }
}
