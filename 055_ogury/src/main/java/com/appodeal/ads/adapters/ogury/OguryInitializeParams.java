package com.appodeal.ads.adapters.ogury;

import com.appodeal.ads.InitializeParams;

/**
 * Declares no fields or methods, so instances carry no initialization values at all.
 */
public final class OguryInitializeParams implements InitializeParams {
}
