// Stand-in for the Google next-gen mobile ads SDK (not the real library): the view of a native ad's
// media; it shows the main image.
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
        setBackground(mediaContent == null ? null : mediaContent.getMainImage());
    }
}
