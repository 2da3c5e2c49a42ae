/*
 * Lets a MAX native ad show a Google SDK NativeAd. When MAX prepares the ad for interaction, the
 * shown views are wrapped in a NativeAdView and the ad is registered with that view. MAX template
 * views have their main view moved inside the ad view and their asset views bound directly. Other
 * layouts bind clickable views by integer tag and then attach the ad view to the container. The
 * creation callback gives the owner each new ad view, and the error logger reports a missing ad.
 */
package com.applovin.mediation.adapters.nextgen

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView

class GoogleNativeAd(
    builder: MaxNativeAd.Builder,
    private val nativeAd: NativeAd?,
    private val viewCreatedCallback: (NativeAdView) -> Unit,
    private val errorLogger: (String) -> Unit
) : MaxNativeAd(builder) {

    override fun prepareForInteraction(
        clickableViews: List<View>,
        container: ViewGroup
    ): Boolean {
        val ad = nativeAd

        // With no ad, nothing is wrapped or added, and false tells the caller that interaction was
        // not set up.
        if (ad == null) {
            errorLogger("Failed to register native ad views: native ad is null.")
            return false
        }

        val context = container.context
        val nativeAdView = NativeAdView(context)

        // The owner receives the new ad view before any asset view is bound or the ad is
        // registered.
        viewCreatedCallback(nativeAdView)

        // For a MAX template, the main view is moved into the ad view, which then takes its place
        // in the container, so the template's subviews sit inside the ad view they are bound to.
        if (container is MaxNativeAdView) {
            val mainView = container.mainView
            container.removeView(mainView)
            nativeAdView.addView(mainView)
            container.addView(nativeAdView)

            nativeAdView.setIconView(container.iconImageView)
            nativeAdView.setHeadlineView(container.titleTextView)
            nativeAdView.setAdvertiserView(container.advertiserTextView)
            nativeAdView.setBodyView(container.bodyTextView)
            nativeAdView.setCallToActionView(container.callToActionButton)

            val mediaView = this.mediaView as? MediaView ?: MediaView(container.context)
            nativeAdView.registerNativeAd(ad, mediaView)
        } else {
            // Custom layouts bind clickable views by integer tag, so a view tagged 4 becomes the
            // body view; views without an Int tag or with other values are skipped.
            var mediaViewCandidate: View? = null

            // Views are identified by their integer tags
            clickableViews.forEach { view ->
                when (view.tag as? Int) {
                    1 -> nativeAdView.setHeadlineView(view)
                    3 -> nativeAdView.setIconView(view)
                    4 -> nativeAdView.setBodyView(view)
                    5 -> nativeAdView.setCallToActionView(view)
                    8 -> nativeAdView.setAdvertiserView(view)
                    // Tag 2 marks the media slot, but the ad's own media view, not the tagged
                    // view, becomes the candidate.
                    2 -> mediaViewCandidate = mediaView
                }
            }

            // The candidate's current parent is used as the container, so the media view is moved
            // out of it and the ad view added to it; with no candidate or no ViewGroup parent, the
            // passed container is used.
            val actualContainer = mediaViewCandidate?.parent as? ViewGroup ?: container
            // Relative and frame layouts let the ad view overlay at match-parent size; other
            // layouts get it measured and laid out by hand instead.
            val isLayoutWithCoordinates =
                actualContainer is RelativeLayout || actualContainer is FrameLayout

            if (mediaViewCandidate != null) {
                actualContainer.removeView(mediaViewCandidate)
                nativeAdView.addView(mediaViewCandidate, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            } else {
                // With no media candidate, an empty placeholder view still fills the ad view.
                nativeAdView.addView(
                    View(actualContainer.context),
                    ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                )
            }

            // Uses the ad's own media view when it is a MediaView, otherwise a new empty one, so
            // registration always gets a media view.
            val mediaView = this.mediaView as? MediaView ?: MediaView(actualContainer.context)

            nativeAdView.registerNativeAd(ad, mediaView)
            if (isLayoutWithCoordinates) {
                actualContainer.addView(nativeAdView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            } else {
                // Sized exactly to the container's current size, for example 320 by 250, and
                // placed at the origin; a container that has not been laid out yet has size 0, so
                // the ad view would be 0 by 0.
                nativeAdView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        actualContainer.width,
                        View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        actualContainer.height,
                        View.MeasureSpec.EXACTLY
                    )
                )

                nativeAdView.layout(0, 0, actualContainer.width, actualContainer.height)
                actualContainer.addView(nativeAdView)
            }
        }
        // Reached only after the ad has been registered with a NativeAdView in one of the two
        // branches.
        return true
    }
}
