// Stand-in for the BidMachine Plus SDK (not the real library): what is known of a loaded ad: a price of 0.0025 USD per
// impression (eCPM 2.5), exact.
package io.bidmachine.plus;

import java.util.HashMap;
import java.util.Map;

public final class AdInfo {
    private final String placementId;
    private final Map<String, Object> info = new HashMap<>();

    AdInfo(String placementId) {
        this.placementId = placementId;
        info.put("networkName", "bidmachine");
        info.put("dsp", "stand-in-dsp");
    }

    public String getPlacementId() {
        return placementId;
    }

    public double getPrice() {
        return 0.0025;
    }

    public RevenuePrecision getPrecision() {
        return RevenuePrecision.Exact;
    }

    public Map<String, Object> getInfo() {
        return info;
    }

    /** The load error for a placement id, or null when it loads: empty ids and ids starting with "invalid" fail. */
    static BidMachineError loadError(String placementId) {
        if (placementId == null || placementId.trim().isEmpty() || placementId.startsWith("invalid")) {
            return new BidMachineError(BidMachineError.NO_FILL, "No fill for placement " + placementId);
        }
        return null;
    }
}
