// Stand-in for the BidMachine Plus SDK (not the real library): how the SDK is used.
package io.bidmachine.plus;

public enum IntegrationType {
    Mediation
}
