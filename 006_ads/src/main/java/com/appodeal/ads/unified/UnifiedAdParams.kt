package com.appodeal.ads.unified

import android.content.Context
import com.appodeal.ads.NativeMediaViewContentType

/** What the SDK asks of an ad of each type. */
interface UnifiedAdParams {
    /** The app's segment and placement of the ad; this SDK has neither. */
    fun obtainSegmentId(): String? = null
    fun obtainPlacementId(): String? = null
}

interface UnifiedFullscreenAdParams : UnifiedAdParams

interface UnifiedInterstitialParams : UnifiedFullscreenAdParams

interface UnifiedRewardedParams : UnifiedFullscreenAdParams {
    /** The longest video the app rewards, in seconds; 0 for any. */
    fun getMaxDuration(): Int = 0
}

interface UnifiedVideoParams : UnifiedFullscreenAdParams

interface UnifiedViewAdParams : UnifiedAdParams {
    /** In dp. */
    fun getMaxWidth(context: Context): Int
    fun getMaxHeight(context: Context): Int = context.resources.configuration.screenHeightDp
}

interface UnifiedBannerParams : UnifiedViewAdParams {
    fun needLeaderBoard(context: Context): Boolean
    fun useSmartBanners(context: Context): Boolean
    fun setRefreshOnRotate(refreshOnRotate: Boolean)
}

interface UnifiedMrecParams : UnifiedViewAdParams

interface UnifiedNativeParams : UnifiedAdParams {
    val nativeMediaContentType: NativeMediaViewContentType
}
