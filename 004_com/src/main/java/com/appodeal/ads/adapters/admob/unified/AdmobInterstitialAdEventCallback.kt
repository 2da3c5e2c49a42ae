/*
 * Binds the shared full-screen event forwarding to the SDK's interstitial event-callback type, so
 * interstitial ads report show, dismiss, click, paid and show-failure events the same way.
 */
package com.appodeal.ads.adapters.admob.unified

import com.appodeal.ads.unified.UnifiedFullscreenAdCallback
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback

internal class AdmobInterstitialAdEventCallback(
    callback: UnifiedFullscreenAdCallback,
    responseInfo: () -> ResponseInfo,
) : AdmobFullscreenAdEventCallback(callback, responseInfo), InterstitialAdEventCallback
