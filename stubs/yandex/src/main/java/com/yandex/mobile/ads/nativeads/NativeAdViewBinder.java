// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): the views a native ad is bound to.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NativeAdViewBinder {
    final View nativeAdView;
    final List<View> assetViews;

    private NativeAdViewBinder(Builder builder) {
        nativeAdView = builder.nativeAdView;
        assetViews = builder.assetViews;
    }

    public static class Builder {
        private final View nativeAdView;
        private final List<View> assetViews = new ArrayList<>();

        public Builder(View nativeAdView) {
            this.nativeAdView = nativeAdView;
        }

        public Builder setTitleView(TextView view) {
            return add(view);
        }

        public Builder setBodyView(TextView view) {
            return add(view);
        }

        public Builder setCallToActionView(TextView view) {
            return add(view);
        }

        private Builder add(View view) {
            if (view != null) assetViews.add(view);
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
