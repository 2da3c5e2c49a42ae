// Stand-in for the Mintegral SDK (not the real library): the reward of a closed ad.
package com.mbridge.msdk.out;

public final class RewardInfo {
    private final boolean completed;

    public RewardInfo(boolean completed) {
        this.completed = completed;
    }
}
