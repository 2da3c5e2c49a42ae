package com.appodeal.ads.adapters.ogury;

import com.appodeal.ads.InitializeParams;

/**
 * The asset key the Ogury SDK starts with.
 */
public final class OguryInitializeParams implements InitializeParams {
    public final String assetKey;

    OguryInitializeParams(String assetKey) {
        this.assetKey = assetKey;
    }
}
