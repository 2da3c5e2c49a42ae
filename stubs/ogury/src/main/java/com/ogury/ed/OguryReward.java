// Stand-in for the Ogury SDK (not the real library): the reward of an opt-in video.
package com.ogury.ed;

public final class OguryReward {
}
