package com.appodeal.ads.adapters.meta;

import com.appodeal.ads.AdUnitParams;

/** The Audience Network placement an ad loads. */
public final class MetaAdUnitParams implements AdUnitParams {
    public final String placementId;

    public MetaAdUnitParams(String placementId) {
        this.placementId = placementId;
    }
}
