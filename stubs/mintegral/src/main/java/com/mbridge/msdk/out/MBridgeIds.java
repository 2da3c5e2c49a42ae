// Stand-in for the Mintegral SDK (not the real library): the ids of an ad.
package com.mbridge.msdk.out;

public final class MBridgeIds {
    private final String placementId;
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    /** The load error of these ids, or null when they load. */
    String loadError() {
        return unitId == null || unitId.trim().isEmpty() || unitId.startsWith("invalid") ? "No fill for unit " + unitId : null;
    }
}
