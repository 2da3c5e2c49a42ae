/*
 * Builds a news-feed style native ad view in code and fills it from a NativeAd. buildLayout
 * creates the child views once, guarded by the inherited initialized flag, and stores them in
 * fields shared with NativeAdView; every call, first or later, then goes on to bindAd. A
 * RelativeLayout root holds an icon on the left and a title between the icon and a top-right row
 * made of the ad label and a provider container. Below the title sit a call-to-action button on
 * the right and, in the same slot, either a two-line description or a small rating bar. bindAd
 * copies the ad's text into these views, picks rating or description, moves the provider view into
 * its container, registers the view and only then reveals the root.
 */
package com.appodeal.ads.native_ad.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.DisplayUtils;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeIconView;

public class NativeAdViewNewsFeed extends NativeAdView {

    /**
     * Sizes below are in dp or sp; each dp value is multiplied by the screen density and rounded,
     * e.g. ICON_SIZE 50 at density 2.0 gives 100 px, and PADDING_SMALL 5 at density 1.5 gives 7.5,
     * rounded to 8 px.
     */
    final int PADDING_SMALL = 5;
    final int PROVIDER_HEIGHT = 20;
    final int ICON_SIZE = 50;
    final int ICON_MARGIN_END = 10;
    final int TITLE_MARGIN_BOTTOM = 5;
    final int DEFAULT_SPACING = 5;

    final int TITLE_TEXT_SIZE = 16;
    final int DESCRIPTION_TEXT_SIZE = 12;
    final int LABEL_TEXT_SIZE = 10;
    final int BADGE_MARGIN_LEFT = 3;
    final int SMALL_SPACING = 5;
    final int CTA_TEXT_SIZE = 12;

    public NativeAdViewNewsFeed(Context context, NativeAd nativeAd) {
        // Without a placement argument the ad is registered under the placement name "default".
        super(context, nativeAd, "default");
    }

    public NativeAdViewNewsFeed(Context context, NativeAd nativeAd, String placement) {
        super(context, nativeAd, placement);
    }

    public NativeAdViewNewsFeed(Context context) {
        super(context);
    }

    public NativeAdViewNewsFeed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdViewNewsFeed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NativeAdViewNewsFeed(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    void buildLayout() {
        // Construction runs only on the first call; later calls skip to bindAd and reuse the
        // existing views.
        if (!initialized) {
            // Reads the theme's selectableItemBackground so the whole ad shows the platform's
            // press feedback; the TypedArray is recycled once the drawable has been taken from it.
            int[] attrs = {android.R.attr.selectableItemBackground};
            TypedArray ta = context.obtainStyledAttributes(attrs);
            Drawable selectableItemBackgroundDrawable = ta.getDrawable(0);
            ta.recycle();
            // setBackground exists from API 16, so older devices use the deprecated
            // setBackgroundDrawable instead.
            if (Build.VERSION.SDK_INT >= 16) {
                this.setBackground(selectableItemBackgroundDrawable);
            } else {
                this.setBackgroundDrawable(selectableItemBackgroundDrawable);
            }

            rootLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rootLayout.setLayoutParams(rootLayoutParams);
            int padding = Math.round(PADDING_SMALL * DisplayUtils.getScreenDensity(context));
            rootLayout.setPadding(padding, padding, padding, padding);
            // The root stays hidden until bindAd has a non-null ad, so an empty frame is never
            // shown.
            rootLayout.setVisibility(GONE);
            addView(rootLayout);

            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The label and provider row is pinned to the top-right corner, and the title is laid
            // out to its left.
            contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentLayout.setLayoutParams(contentLayoutParams);
            // View.generateViewId() needs API 17, older versions get fixed ids
            if (Build.VERSION.SDK_INT >= 17) {
                contentLayout.setId(View.generateViewId());
            } else {
                contentLayout.setId(77);
            }
            rootLayout.addView(contentLayout);

            labelView = new TextView(context);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, LABEL_TEXT_SIZE);
            LinearLayout.LayoutParams labelViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelViewParams.gravity = Gravity.CENTER_VERTICAL;
            labelView.setLayoutParams(labelViewParams);
            setupAdLabel();
            // The label is added before the provider container, so in this horizontal row it sits
            // to the left of the provider view.
            contentLayout.addView(labelView);

            providerContainer = new RelativeLayout(context);
            // The provider container has a fixed height of 20 dp, and its width follows the
            // provider view that bindAd puts into it.
            int containerHeight = Math.round(PROVIDER_HEIGHT * DisplayUtils.getScreenDensity(context));
            RelativeLayout.LayoutParams providerContainerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, containerHeight);
            providerContainer.setLayoutParams(providerContainerParams);
            contentLayout.addView(providerContainer);

            iconView = new NativeIconView(context);
            // iconSize is kept in a shared field rather than a local, so it stays available after
            // the layout is built.
            iconSize = Math.round(ICON_SIZE * DisplayUtils.getScreenDensity(context));
            RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconViewParams.setMargins(0, 0, Math.round(ICON_MARGIN_END * DisplayUtils.getScreenDensity(context)), 0);
            iconViewParams.addRule(RelativeLayout.ALIGN_TOP);
            iconViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconView.setLayoutParams(iconViewParams);
            if (Build.VERSION.SDK_INT >= 17) {
                iconView.setId(View.generateViewId());
            } else {
                iconView.setId(71);
            }
            rootLayout.addView(iconView);

            titleView = new TextView(context);
            ((TextView) titleView).setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);
            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleLayoutParams.setMargins(0, 0, 0, Math.round(TITLE_MARGIN_BOTTOM * DisplayUtils.getScreenDensity(context)));
            // The title spans the gap between the icon and the label row, so both of those views
            // need their ids before these rules are added.
            titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            titleLayoutParams.addRule(RelativeLayout.LEFT_OF, contentLayout.getId());
            titleView.setLayoutParams(titleLayoutParams);
            if (Build.VERSION.SDK_INT >= 17) {
                titleView.setId(View.generateViewId());
            } else {
                titleView.setId(72);
            }
            rootLayout.addView(titleView);

            ctaView = new TextView(context);
            RelativeLayout.LayoutParams ctaViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int marginLeft = Math.round(BADGE_MARGIN_LEFT * DisplayUtils.getScreenDensity(context));
            // The same 5 dp value is used as padding on all four sides of the call-to-action text.
            int CTA_PADDING_LEFT_RIGHT = Math.round(PADDING_SMALL * DisplayUtils.getScreenDensity(context));
            ctaViewParams.setMargins(marginLeft, 0, 3, 3);
            ctaViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // BELOW the title with ALIGN_PARENT_RIGHT puts the button at the right edge, directly
            // under the title line.
            ctaViewParams.addRule(RelativeLayout.BELOW, titleView.getId());
            ctaView.setLayoutParams(ctaViewParams);
            ctaView.setPadding(CTA_PADDING_LEFT_RIGHT,  CTA_PADDING_LEFT_RIGHT,  CTA_PADDING_LEFT_RIGHT,  CTA_PADDING_LEFT_RIGHT);
            if (Build.VERSION.SDK_INT >= 17) {
                ctaView.setId(View.generateViewId());
            } else {
                ctaView.setId(75);
            }
            // setupCallToAction runs before the view is attached to the root.
            setupCallToAction();
            rootLayout.addView(ctaView);

            descriptionView = new TextView(context);
            ((TextView) descriptionView).setTextSize(TypedValue.COMPLEX_UNIT_SP, DESCRIPTION_TEXT_SIZE);
            RelativeLayout.LayoutParams descriptionViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            descriptionViewParams.setMargins(0, 0, 0, Math.round(SMALL_SPACING * DisplayUtils.getScreenDensity(context)));
            descriptionViewParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            // LEFT_OF the button keeps the description text from running under it, which is why
            // ctaView's id is set before this rule.
            descriptionViewParams.addRule(RelativeLayout.LEFT_OF, ctaView.getId());
            descriptionViewParams.addRule(RelativeLayout.BELOW, titleView.getId());
            descriptionView.setLayoutParams(descriptionViewParams);
            ((TextView) descriptionView).setMaxLines(2);
            ((TextView) descriptionView).setMinLines(2);
            ((TextView) descriptionView).setEllipsize(TextUtils.TruncateAt.END);

            if (Build.VERSION.SDK_INT >= 17) {
                descriptionView.setId(View.generateViewId());
            } else {
                descriptionView.setId(73);
            }
            rootLayout.addView(descriptionView);

            // The rating bar uses the same anchors as the description (right of the icon, below
            // the title), and bindAd shows only one of the two.
            ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
            ratingBar.setVisibility(GONE);
            RelativeLayout.LayoutParams ratingBarParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ratingBarParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            ratingBarParams.addRule(RelativeLayout.BELOW, titleView.getId());
            ratingBar.setLayoutParams(ratingBarParams);
            if (Build.VERSION.SDK_INT >= 17) {
                ratingBar.setId(View.generateViewId());
            } else {
                ratingBar.setId(74);
            }
            rootLayout.addView(ratingBar);

            // Set only after every child has been created and added, so a later call never builds
            // a second set of views.
            initialized = true;
        }
        bindAd();
    }

    @Override
    void bindAd() {
        // With a null ad nothing changes, so on the first build the root stays GONE.
        if (nativeAd != null) {
            ((TextView) titleView).setText(nativeAd.getTitle());
            // A positive rating shows stars and hides the description, e.g. 4.5 shows the bar; a
            // rating of 0 or less shows the description instead.
            if (nativeAd.getRating() > 0) {
                ((RatingBar) ratingBar).setRating(nativeAd.getRating());
                ratingBar.setVisibility(VISIBLE);
                descriptionView.setVisibility(GONE);
            } else {
                ((TextView) descriptionView).setText(nativeAd.getDescription());
                descriptionView.setVisibility(VISIBLE);
                ratingBar.setVisibility(GONE);
            }

            // A null or empty call-to-action hides the button, so no empty button is drawn.
            if (nativeAd.getCallToAction() != null && !nativeAd.getCallToAction().isEmpty() && !nativeAd.getCallToAction().equals("")) {
                ((TextView) ctaView).setText(nativeAd.getCallToAction());
                ctaView.setVisibility(VISIBLE);
            } else {
                ctaView.setVisibility(GONE);
            }

            providerView = nativeAd.getProviderView(context);
            if (providerView != null) {
                // The provider view may still belong to another parent, for example this container
                // from an earlier bind. Android throws if a view that already has a parent is
                // added again, so it is detached first.
                if (providerView.getParent() != null && providerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) providerView.getParent()).removeView(providerView);
                }
                // Old provider views are cleared, so the container holds only the current ad's
                // view.
                providerContainer.removeAllViews();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                providerContainer.addView(providerView, layoutParams);
                providerContainer.setVisibility(VISIBLE);
            } else {
                if (providerContainer != null) {
                    providerContainer.setVisibility(GONE);
                }
            }
            // The ad is registered under the placement given at construction before the root is
            // made visible.
            registerView(nativeAd, placementName);
            rootLayout.setVisibility(VISIBLE);
        }
    }

}
