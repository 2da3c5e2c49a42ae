// Stand-in for the Chartboost SDK's delegate (not the real SDK): the callbacks the stand-in makes.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public interface ChartboostDelegate {
    void didCacheInterstitial(String location);

    void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);

    void didShowInterstitial(String location);

    void didClickInterstitial(String location);

    void didCloseInterstitial(String location);
}
