package com.appodeal.ads.adapters.unityads;

import androidx.annotation.NonNull;

import com.appodeal.ads.AdUnitParams;

/** The placement an ad loads; empty when the ad type chooses it. */
public final class UnityAdUnitParams implements AdUnitParams {
    @NonNull
    public final String placementId;

    public UnityAdUnitParams(@NonNull String placementId) {
        this.placementId = placementId;
    }
}
