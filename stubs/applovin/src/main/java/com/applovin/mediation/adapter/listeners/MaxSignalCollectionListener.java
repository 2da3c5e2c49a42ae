// Stand-in for the AppLovin MAX SDK's bid signal listener (not the real SDK).
package com.applovin.mediation.adapter.listeners;

public interface MaxSignalCollectionListener {
    void onSignalCollected(String signal);

    void onSignalCollectionFailed(String errorMessage);
}
