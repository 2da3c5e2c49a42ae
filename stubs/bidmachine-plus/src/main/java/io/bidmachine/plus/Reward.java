// Stand-in for the BidMachine Plus SDK (not the real library): the reward a rewarded ad grants.
package io.bidmachine.plus;

public final class Reward {
}
