// Stand-in for the BidMachine Plus SDK (not the real library): the privacy settings of an instance.
package io.bidmachine.plus;

public final class Regulations {
    private boolean coppa;
    private boolean nonPersonalized;

    public Regulations setCoppa(boolean coppa) {
        this.coppa = coppa;
        return this;
    }

    public Regulations setNonPersonalized(boolean nonPersonalized) {
        this.nonPersonalized = nonPersonalized;
        return this;
    }

    public boolean isCoppa() {
        return coppa;
    }

    public boolean isNonPersonalized() {
        return nonPersonalized;
    }
}
