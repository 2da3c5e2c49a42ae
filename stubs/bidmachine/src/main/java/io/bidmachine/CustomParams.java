// Stand-in for the BidMachine SDK (not the real library): custom request parameters, not sent.
package io.bidmachine;

public class CustomParams {
}
