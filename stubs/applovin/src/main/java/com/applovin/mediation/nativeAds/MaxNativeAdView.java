// Stand-in for the AppLovin MAX SDK's native ad view (not the real SDK): one plain layout for every
// template (icon, title, advertiser, body, media, call to action) inside a main view, filled from the ad.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final LinearLayout mainView;
    private final ImageView iconImageView;
    private final TextView titleTextView;
    private final TextView advertiserTextView;
    private final TextView bodyTextView;
    private final Button callToActionButton;

    public MaxNativeAdView(MaxNativeAd ad, String templateName, Context context) {
        super(context);
        mainView = new LinearLayout(context);
        mainView.setOrientation(LinearLayout.VERTICAL);
        iconImageView = new ImageView(context);
        titleTextView = new TextView(context);
        advertiserTextView = new TextView(context);
        bodyTextView = new TextView(context);
        callToActionButton = new Button(context);
        if (ad.getIcon() != null) iconImageView.setImageDrawable(ad.getIcon().getDrawable());
        titleTextView.setText(ad.getTitle());
        advertiserTextView.setText(ad.getAdvertiser());
        bodyTextView.setText(ad.getBody());
        callToActionButton.setText(ad.getCallToAction());
        for (View view : new View[] {iconImageView, titleTextView, advertiserTextView, bodyTextView}) {
            mainView.addView(view);
        }
        View media = ad.getMediaView();
        if (media != null && media.getParent() == null) mainView.addView(media);
        mainView.addView(callToActionButton);
        addView(mainView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getMainView() {
        return mainView;
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getAdvertiserTextView() {
        return advertiserTextView;
    }

    public TextView getBodyTextView() {
        return bodyTextView;
    }

    public Button getCallToActionButton() {
        return callToActionButton;
    }
}
