package com.appodeal.ads.adapters.verve;

import com.appodeal.ads.AdUnitParams;

/**
 * Holds no state and only fills the AdUnitParams type, so every instance is interchangeable.
 */
public final class VerveAdUnitParams implements AdUnitParams {
    // No specific params required for Verve Ad units
}
