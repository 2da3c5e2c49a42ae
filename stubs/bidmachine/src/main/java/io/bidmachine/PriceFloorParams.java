// Stand-in for the BidMachine SDK (not the real library): the price floors of a request, not sent.
package io.bidmachine;

public class PriceFloorParams {
}
