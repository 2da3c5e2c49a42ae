// Stand-in for the AppLovin MAX SDK's initialisation parameters (not the real SDK).
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterInitializationParameters extends MaxAdapterParameters {
}
