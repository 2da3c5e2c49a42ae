package com.appodeal.ads.adapters.ogury;

import com.appodeal.ads.AdUnitParams;

/**
 * The Ogury ad unit id of a load.
 */
public final class OguryAdUnitParams implements AdUnitParams {
    public final String adUnitId;

    OguryAdUnitParams(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
