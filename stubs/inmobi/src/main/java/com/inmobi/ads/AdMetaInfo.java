// Stand-in for the InMobi SDK (not the real SDK): the bid of a loaded ad.
package com.inmobi.ads;

import org.json.JSONObject;

public class AdMetaInfo {
    private final double bid;
    private final JSONObject bidInfo;

    public AdMetaInfo(double bid, JSONObject bidInfo) {
        this.bid = bid;
        this.bidInfo = bidInfo;
    }

    public double getBid() {
        return bid;
    }

    public JSONObject getBidInfo() {
        return bidInfo;
    }

    static AdMetaInfo standIn() {
        try {
            return new AdMetaInfo(0.0025, new JSONObject().put("adSourceName", "InMobi"));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
