// Stand-in for the AppLovin MAX SDK's native ad (not the real SDK): the assets an adapter maps from its
// network's ad. The host renders them in a MaxNativeAdView and calls prepareForInteraction.
package com.applovin.mediation.nativeAds;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAdFormat;

import java.util.List;

public class MaxNativeAd {
    public static class MaxNativeAdImage {
        private final Drawable drawable;
        private final Uri uri;

        public MaxNativeAdImage(Drawable drawable) {
            this.drawable = drawable;
            this.uri = null;
        }

        public MaxNativeAdImage(Uri uri) {
            this.drawable = null;
            this.uri = uri;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public Uri getUri() {
            return uri;
        }
    }

    public static class Builder {
        private MaxAdFormat adFormat;
        private String title;
        private String advertiser;
        private String body;
        private String callToAction;
        private MaxNativeAdImage icon;
        private MaxNativeAdImage mainImage;
        private View mediaView;
        private Double starRating;

        public Builder setAdFormat(MaxAdFormat adFormat) {
            this.adFormat = adFormat;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setAdvertiser(String advertiser) {
            this.advertiser = advertiser;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public Builder setIcon(MaxNativeAdImage icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMainImage(MaxNativeAdImage mainImage) {
            this.mainImage = mainImage;
            return this;
        }

        public Builder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        /**
         * This stub drops the ratio and keeps nothing of it on the built ad, unlike the AppLovin
         * MAX SDK, which keeps the ratio for the ad's media content.
         */
        public Builder setMediaContentAspectRatio(float ratio) {
            return this;
        }

        public Builder setStarRating(Double starRating) {
            this.starRating = starRating;
            return this;
        }

        public MaxNativeAd build() {
            return new MaxNativeAd(this);
        }
    }

    private final Builder builder;

    public MaxNativeAd(Builder builder) {
        this.builder = builder;
    }

    public MaxAdFormat getFormat() {
        return builder.adFormat;
    }

    public String getTitle() {
        return builder.title;
    }

    public String getAdvertiser() {
        return builder.advertiser;
    }

    public String getBody() {
        return builder.body;
    }

    public String getCallToAction() {
        return builder.callToAction;
    }

    public MaxNativeAdImage getIcon() {
        return builder.icon;
    }

    public MaxNativeAdImage getMainImage() {
        return builder.mainImage;
    }

    public View getMediaView() {
        return builder.mediaView;
    }

    public Double getStarRating() {
        return builder.starRating;
    }

    /** The adapter makes the rendered views its network's; false where it cannot. */
    public boolean prepareForInteraction(List<View> clickableViews, ViewGroup container) {
        return false;
    }
}
