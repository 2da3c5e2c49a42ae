/*
 * Empty InitializeParams implementation with no fields, so it carries no initialization settings.
 */
package com.appodeal.ads.adapters.smaato;

import com.appodeal.ads.InitializeParams;

public final class SmaatoInitializeParams implements InitializeParams {
    //No initialize params
}
