/*
 * Loads a myTarget native ad for the given slot. It builds the SDK ad with the application
 * context, applies the mediator parameter and attaches a listener that reports through the
 * callback, then starts loading.
 */
package com.appodeal.ads.adapters.mytarget.native_ad

import com.appodeal.ads.adapters.mytarget.MyTargetAdUnitParams
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.unified.UnifiedNative
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.unified.UnifiedNativeParams
import com.my.target.nativeads.NativeAd

class MyTargetUnifiedNative : UnifiedNative<MyTargetAdUnitParams>() {

    override fun load(
        contextProvider: ContextProvider,
        adTypeParams: UnifiedNativeParams,
        adUnitParams: MyTargetAdUnitParams,
        callback: UnifiedNativeCallback
    ) {
        NativeAd(adUnitParams.slotId, contextProvider.applicationContext).run {
            customParams.run(adUnitParams::applyCustomParams)
            cachePolicy = 0
            // The listener is set before load() so that no load result goes unreported.
            listener = MyTargetNativeAdListener(callback)
            load()
        }
    }

    override fun onDestroy() {
        // no-op
    }
}
