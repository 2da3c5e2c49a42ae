// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): the reward a viewer earned.
package com.yandex.mobile.ads.rewarded;

public interface Reward {
    int getAmount();

    String getType();
}
