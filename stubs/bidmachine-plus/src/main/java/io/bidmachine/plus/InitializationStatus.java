// Stand-in for the BidMachine Plus SDK (not the real library): the state an instance reached.
package io.bidmachine.plus;

public enum InitializationStatus {
    Initialized
}
