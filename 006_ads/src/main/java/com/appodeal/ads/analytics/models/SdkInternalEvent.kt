/*
 * These are events the SDK reports about itself; the one shown records impression-level data,
 * possibly null, received for an ad type.
 */
package com.appodeal.ads.analytics.models

import com.appodeal.ads.AdType
import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData

sealed class SdkInternalEvent {
    data class SdkIldReceived(val adType: AdType, val impressionLevelData: ImpressionLevelData?) : SdkInternalEvent()
}
