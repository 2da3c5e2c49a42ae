/*
 * Binds the shared full-screen event forwarding to the SDK's rewarded event-callback type;
 * AdmobRewarded attaches one of these to each ad it loads.
 */
package com.appodeal.ads.adapters.admob.unified

import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback

internal class AdmobRewardedAdEventCallback(
    callback: UnifiedFullscreenAdCallback,
    responseInfo: () -> ResponseInfo,
) : AdmobFullscreenAdEventCallback(callback, responseInfo), RewardedAdEventCallback
