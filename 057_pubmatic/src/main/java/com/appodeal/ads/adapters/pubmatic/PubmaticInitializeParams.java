/*
 * Empty final InitializeParams implementation that declares no fields or methods of its own.
 */
package com.appodeal.ads.adapters.pubmatic;

import com.appodeal.ads.InitializeParams;

public final class PubmaticInitializeParams implements InitializeParams {
}
