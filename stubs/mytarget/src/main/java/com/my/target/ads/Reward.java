// Stand-in for the myTarget SDK (not the real library): the reward a rewarded ad grants.
package com.my.target.ads;

public final class Reward {
}
