// Stand-in for the Flurry SDK's session listener (not the real SDK).
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
