package com.appodeal.ads.adapters.smaato;

import com.appodeal.ads.AdUnitParams;

/**
 * Holds no state and is final, so every instance is interchangeable with any other.
 */
public final class SmaatoAdUnitParams implements AdUnitParams {
    //No ad unit params
}
