// Stand-in for the AppLovin MAX SDK's load/show parameters (not the real SDK).
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterResponseParameters extends MaxAdapterParameters {
    String getThirdPartyAdPlacementId();

    /** The bid to load, or null/empty for a plain load of the placement. */
    String getBidResponse();
}
