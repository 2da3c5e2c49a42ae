/*
 * Binds VastAdListener to the rewarded callback, passing the callback and params on unchanged.
 */
package com.appodeal.ads.adapters.iab.vast.unified

import com.appodeal.ads.unified.UnifiedRewardedCallback

class VastRewardedPresenter(callback: UnifiedRewardedCallback, params: VastAdParams) :
    VastAdListener<UnifiedRewardedCallback>(callback, params)
