// Stand-in for the BidMachine SDK (not the real library): targeting of a request, kept but not sent.
package io.bidmachine;

public class TargetingParams {
}
