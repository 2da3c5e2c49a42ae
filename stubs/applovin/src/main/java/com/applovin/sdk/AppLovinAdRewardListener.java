// Stand-in for the AppLovin SDK's reward listener (not the real SDK): the built code passes none.
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
