// Stand-in for the Google next-gen mobile ads SDK (not the real library): the view that holds a native
// ad's asset views. After registerNativeAd, a click on this view, an asset view or the media view
// (performClick()) is the ad's click, and the ad makes its impression once the view is attached to a
// window.
package com.google.android.libraries.ads.mobile.sdk.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.libraries.ads.mobile.sdk.common.AdChoicesView;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View advertiserView;
    private View starRatingView;
    private NativeAd ad;

    public NativeAdView(Context context) {
        super(context);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    // The stand-in's AdChoices view is empty; it is only accepted.
    public void setAdChoicesView(AdChoicesView view) {
    }

    public void registerNativeAd(NativeAd nativeAd, MediaView mediaView) {
        ad = nativeAd;
        for (View view : new View[] {this, headlineView, bodyView, callToActionView, iconView, advertiserView,
                starRatingView, mediaView}) {
            if (view != null) view.setOnClickListener(clicked -> {
                if (ad != null) ad.performClick();
            });
        }
        if (isAttachedToWindow()) ad.recordImpression();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad != null) ad.recordImpression();
    }

    public void destroy() {
        ad = null;
    }
}
