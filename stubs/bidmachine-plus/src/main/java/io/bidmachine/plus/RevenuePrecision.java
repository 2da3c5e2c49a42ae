// Stand-in for the BidMachine Plus SDK (not the real library): how exact a price is.
package io.bidmachine.plus;

public enum RevenuePrecision {
    Exact, Estimated, Undefined
}
