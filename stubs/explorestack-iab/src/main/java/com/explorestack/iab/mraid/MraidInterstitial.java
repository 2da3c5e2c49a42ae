// Stand-in for com.explorestack.iab.mraid.MraidInterstitial (IAB VAST/MRAID renderer), not the real
// library: holds the markup it was given. load answers loaded, or fails on empty markup; a show
// (MraidActivity.show) reports shown, a click on the markup's first link (onOpenBrowser), then close.
package com.explorestack.iab.mraid;

import android.content.Context;

import com.explorestack.iab.CacheControl;
import com.explorestack.iab.IabError;
import com.explorestack.iab.utils.StandInCreative;

public class MraidInterstitial {
    private final MraidInterstitialListener listener;
    private String markup;

    MraidInterstitial(MraidInterstitialListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void load(String markup) {
        IabError error = StandInCreative.loadError(markup);
        if (error != null) {
            listener.onLoadFailed(this, error);
        } else {
            this.markup = markup;
            listener.onLoaded(this);
        }
    }

    /**
     * Reports shown, a click and close in one call with nothing on screen; the real ad closes only
     * when the viewer closes it.
     */
    void show() {
        if (markup == null) {
            listener.onShowFailed(this, new IabError(0, "Not loaded"));
            return;
        }
        String link = StandInCreative.link(markup);
        markup = null;
        listener.onShown(this);
        listener.onOpenBrowser(this, link, StandInCreative.CLICK_CALLBACK);
        listener.onClose(this);
    }

    public void destroy() {
        markup = null;
    }

    public static class Builder {
        private MraidInterstitialListener listener;

        /**
         * This setter ignores its argument, as do setCacheControl, setIsTag, setCloseTime and
         * setPageFinishedScript; the real builder applies each.
         */
        public Builder setBaseUrl(String baseUrl) {
            return this;
        }

        public Builder setCacheControl(CacheControl cacheControl) {
            return this;
        }

        public Builder setIsTag(boolean isTag) {
            return this;
        }

        public Builder setCloseTime(int closeTime) {
            return this;
        }

        public Builder setPageFinishedScript(String script) {
            return this;
        }

        public Builder setListener(MraidInterstitialListener listener) {
            this.listener = listener;
            return this;
        }

        public MraidInterstitial build(Context context) {
            return new MraidInterstitial(listener);
        }
    }
}
