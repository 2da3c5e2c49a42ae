/*
 * Empty InitializeParams implementation; it carries no settings into initialization.
 */
package com.appodeal.ads.adapters.iab.appodeal;

import com.appodeal.ads.InitializeParams;

public final class AppodealInitParams implements InitializeParams {
}
