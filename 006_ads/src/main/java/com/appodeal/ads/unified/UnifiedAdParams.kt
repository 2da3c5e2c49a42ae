package com.appodeal.ads.unified

import android.content.Context
import com.appodeal.ads.NativeMediaViewContentType

/** What the SDK asks of an ad of each type. */
interface UnifiedAdParams

interface UnifiedFullscreenAdParams : UnifiedAdParams

interface UnifiedInterstitialParams : UnifiedFullscreenAdParams

interface UnifiedRewardedParams : UnifiedFullscreenAdParams

interface UnifiedViewAdParams : UnifiedAdParams {
    /** In dp. */
    fun getMaxWidth(context: Context): Int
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
