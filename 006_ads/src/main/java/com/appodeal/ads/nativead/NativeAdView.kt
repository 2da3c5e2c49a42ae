package com.appodeal.ads.nativead

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * Shows a native ad. The asset views sit in innerContainer; a network may wrap that container in
 * a view of its own and hand the wrapper back through configureContainer.
 */
class NativeAdView(context: Context) : FrameLayout(context) {
    val innerContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    var titleView: View? = null
    var descriptionView: View? = null
    var callToActionView: View? = null
    var ratingView: View? = null

    fun configureContainer(view: View) {
        removeAllViews()
        addView(view)
    }
}
