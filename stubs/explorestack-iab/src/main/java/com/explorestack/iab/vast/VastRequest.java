// Stand-in for com.explorestack.iab.vast.VastRequest (IAB VAST/MRAID renderer), not the real library:
// holds the VAST document it was given and fetches nothing. loadVideoWithData answers loaded, or
// fails on an empty document; display reports shown, a click on the document's ClickThrough, the
// video played to its end, then dismiss (finished).
package com.explorestack.iab.vast;

import android.app.Activity;
import android.content.Context;

import com.explorestack.iab.CacheControl;
import com.explorestack.iab.IabError;
import com.explorestack.iab.utils.StandInCreative;
import com.explorestack.iab.vast.activity.VastActivity;

public class VastRequest {
    private String vast;

    public static Builder newBuilder() {
        return new Builder();
    }

    public void loadVideoWithData(Context context, String data, VastRequestListener listener) {
        IabError error = StandInCreative.loadError(data);
        if (error != null) {
            listener.onVastLoadFailed(this, error);
        } else {
            vast = data;
            listener.onVastLoaded(this);
        }
    }

    /** The video is cached once loaded. */
    public boolean checkFile() {
        return vast != null;
    }

    public void display(Activity activity, VideoType type, VastActivityListener listener) {
        if (vast == null) {
            listener.onVastShowFailed(this, new IabError(0, "Not loaded"));
            return;
        }
        VastActivity player = new VastActivity(activity);
        String clickThrough = StandInCreative.clickThrough(vast);
        vast = null;
        listener.onVastShown(player, this);
        listener.onVastClick(player, this, StandInCreative.CLICK_CALLBACK, clickThrough);
        listener.onVastComplete(player, this);
        listener.onVastDismiss(player, this, true);
    }

    public static class Builder {
        public Builder setCacheControl(CacheControl cacheControl) {
            return this;
        }

        public Builder setXmlUrl(String url) {
            return this;
        }

        public Builder setCompanionCloseTime(int seconds) {
            return this;
        }

        public Builder setAutoClose(boolean autoClose) {
            return this;
        }

        public Builder addExtra(String key, String value) {
            return this;
        }

        public Builder setMaxDuration(int seconds) {
            return this;
        }

        public VastRequest build() {
            return new VastRequest();
        }
    }
}
