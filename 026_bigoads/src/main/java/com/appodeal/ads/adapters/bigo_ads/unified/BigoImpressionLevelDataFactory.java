package com.appodeal.ads.adapters.bigo_ads.unified;

import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData;
import com.appodeal.ads.utils.Log;

import org.jetbrains.annotations.Nullable;

import sg.bigo.ads.api.AdBid;

public final class BigoImpressionLevelDataFactory {

    /**
     * A null bid yields null.
     */
    @Nullable
    public static ImpressionLevelData toImpressionLevelData(@Nullable AdBid bid) {
        ImpressionLevelData impressionLevelData = null;
        if (bid == null) {
            return null;
        }
        // Any exception from reading the bid or building the data is logged, and the method then
        // returns null instead of throwing.
        try {
            // The bid price is per thousand impressions; the second value is the revenue of one impression.
            impressionLevelData = new ImpressionLevelData(null, bid.getPrice(), bid.getPrice() / 1000.0, null, null, null, false);
        } catch (Exception e) {
            Log.log(e);
        }
        return impressionLevelData;
    }

}
