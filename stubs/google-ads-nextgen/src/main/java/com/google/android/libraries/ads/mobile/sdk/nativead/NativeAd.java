// Stand-in for the Google next-gen mobile ads SDK (not the real library): a loaded native ad with
// fixed assets (headline, body, call to action, advertiser, rating, icon and image as drawables, an
// image media content). It makes its impression in a NativeAdView (see common/StandInAd).
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo;
import com.google.android.libraries.ads.mobile.sdk.common.StandInAd;

public final class NativeAd extends StandInAd<NativeAdEventCallback> {
    public enum NativeAdType { NATIVE }

    public enum NativeMediaAspectRatio { LANDSCAPE }

    public static final class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        // The stand-in's images are drawables only.
        public Uri getUri() {
            return null;
        }
    }

    private final Image icon = new Image(new ColorDrawable(0xFF1E88E5));
    private final Image image = new Image(new ColorDrawable(0xFF43A047));
    private final MediaContent mediaContent = new MediaContent(16f / 9f, image.getDrawable(), false);

    NativeAd(ResponseInfo responseInfo) {
        super(responseInfo);
    }

    public String getHeadline() {
        return "Stand-in native ad";
    }

    public String getBody() {
        return "A test ad from the stand-in ads SDK.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "Stand-in advertiser";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public Image getIcon() {
        return icon;
    }

    public Image getImage() {
        return image;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }
}
