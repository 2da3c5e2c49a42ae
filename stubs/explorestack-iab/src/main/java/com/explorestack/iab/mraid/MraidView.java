// Stand-in for com.explorestack.iab.mraid.MraidView (IAB VAST/MRAID renderer), not the real library:
// an empty view that holds the markup it was given. load answers loaded, or fails on empty markup;
// show reports shown; a click on the view opens the markup's first link (onOpenBrowser).
package com.explorestack.iab.mraid;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.explorestack.iab.CacheControl;
import com.explorestack.iab.IabError;
import com.explorestack.iab.utils.StandInCreative;

public class MraidView extends FrameLayout {
    private final MraidViewListener listener;
    private String markup;

    MraidView(Context context, MraidViewListener listener) {
        super(context);
        this.listener = listener;
        setClickable(true);
        setOnClickListener(v -> {
            if (markup != null) {
                listener.onOpenBrowser(this, StandInCreative.link(markup), StandInCreative.CLICK_CALLBACK);
            }
        });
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

    public void show(Activity activity) {
        if (markup == null) {
            listener.onShowFailed(this, new IabError(0, "Not loaded"));
        } else {
            listener.onShown(this);
        }
    }

    public void destroy() {
        markup = null;
    }

    public static class Builder {
        private MraidViewListener listener;

        public Builder setBaseUrl(String baseUrl) {
            return this;
        }

        public Builder setCacheControl(CacheControl cacheControl) {
            return this;
        }

        public Builder setIsTag(boolean isTag) {
            return this;
        }

        public Builder setPageFinishedScript(String script) {
            return this;
        }

        public Builder setListener(MraidViewListener listener) {
            this.listener = listener;
            return this;
        }

        public MraidView build(Context context) {
            return new MraidView(context, listener);
        }
    }
}
