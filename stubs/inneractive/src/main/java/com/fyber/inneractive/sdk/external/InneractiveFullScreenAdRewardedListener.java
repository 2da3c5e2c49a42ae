// Stand-in for the Inneractive SDK's reward event of a full-screen ad (not the real SDK).
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot adSpot);
}
