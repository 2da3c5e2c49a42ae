package com.appodeal.ads.adapters.applovin;

import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;

/**
 * The listener base of the full-screen ads: failed loads and clicks go to the callback.
 */
public abstract class BaseAppLovinCallback extends ApplovinUnifiedListener<UnifiedFullscreenAdCallback> {

    protected BaseAppLovinCallback(UnifiedFullscreenAdCallback callback) {
        super(callback);
    }
}
