// Stand-in for the AppLovin MAX SDK's adapter parameters (not the real SDK): what the host passes on
// each call. The host (here: whoever drives the adapter) implements it.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

import java.util.Map;

public interface MaxAdapterParameters {
    Bundle getServerParameters();

    Map<String, Object> getLocalExtraParameters();

    /** Null where unknown. */
    Boolean hasUserConsent();

    /** Null where unknown. */
    Boolean isDoNotSell();
}
