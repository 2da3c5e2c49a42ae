/*
 * Empty final AdUnitParams implementation that declares no fields or methods of its own.
 */
package com.appodeal.ads.adapters.pubmatic;

import com.appodeal.ads.AdUnitParams;

public final class PubmaticAdUnitParams implements AdUnitParams {
}
