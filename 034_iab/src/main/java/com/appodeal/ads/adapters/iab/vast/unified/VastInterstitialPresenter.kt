/*
 * Binds VastAdListener to the interstitial callback, passing the callback and params on unchanged.
 */
package com.appodeal.ads.adapters.iab.vast.unified

import com.appodeal.ads.unified.UnifiedInterstitialCallback

class VastInterstitialPresenter(callback: UnifiedInterstitialCallback, params: VastAdParams) :
    VastAdListener<UnifiedInterstitialCallback>(callback, params)
