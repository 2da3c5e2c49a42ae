package com.appodeal.ads.adapters.ogury;

import com.appodeal.ads.AdUnitParams;

/**
 * Declares no fields or methods, so every instance carries identical, empty ad unit settings.
 */
public final class OguryAdUnitParams implements AdUnitParams {
}
