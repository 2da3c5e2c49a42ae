/*
 * Supplies a Pangle AdUnitParams implementation that declares no fields or methods.
 */
package com.appodeal.ads.adapters.pangle;

import com.appodeal.ads.AdUnitParams;

public final class PangleAdUnitParams implements AdUnitParams {
}
