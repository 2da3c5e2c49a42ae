package com.appodeal.ads.unified

import android.content.Context
import android.view.View
import com.appodeal.ads.MediaAssets
import com.appodeal.ads.nativead.NativeAdView

/** A loaded native ad: its assets, and the views the network adds when it is shown. */
abstract class UnifiedNativeAd(
    val title: String,
    val description: String,
    val callToAction: String,
    val mediaAssets: MediaAssets,
    val rating: Float?,
) {
    open fun obtainIconView(context: Context): View? = null

    open fun obtainMediaView(context: Context): View? = null

    open fun obtainAdChoice(context: Context): View? = null

    /** The asset views of nativeAdView are set; the network makes them clickable. */
    open fun onRegisterForInteraction(nativeAdView: NativeAdView) {}

    open fun containsVideo(): Boolean = false

    open fun onDestroy() {}
}
