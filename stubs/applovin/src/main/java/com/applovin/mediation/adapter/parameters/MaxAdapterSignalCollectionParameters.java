// Stand-in for the AppLovin MAX SDK's signal collection parameters (not the real SDK).
package com.applovin.mediation.adapter.parameters;

import com.applovin.mediation.MaxAdFormat;

public interface MaxAdapterSignalCollectionParameters extends MaxAdapterParameters {
    MaxAdFormat getAdFormat();
}
