// Stand-in for the BidMachine Plus SDK (not the real library): how an instance starts.
package io.bidmachine.plus;

public final class InitializationConfig {
    InitializationConfig() {
    }
}
