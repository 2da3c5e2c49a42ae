// Stand-in for the Amazon publisher services (DTB) SDK (not the real library): a bid.
package com.amazon.device.ads;

public class DTBAdResponse {
    private final DTBAdSize size;

    DTBAdResponse(DTBAdSize size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "DTBAdResponse(" + size + ")";
    }
}
