package com.appodeal.ads.adapters.verve;

import com.appodeal.ads.InitializeParams;

/**
 * Has no fields and only fills the InitializeParams type, so one instance can be shared.
 */
public final class VerveInitializeParams implements InitializeParams {
    // No specific params required for Verve Ads initialization
}
