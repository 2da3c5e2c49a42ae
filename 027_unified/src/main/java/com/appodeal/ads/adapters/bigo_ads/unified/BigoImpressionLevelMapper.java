/*
 * Converts a Bigo bid into an ImpressionLevelData record, or gives null when the bid is null or
 * building the record fails.
 */
package com.appodeal.ads.adapters.bigo_ads.unified;

import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData;
import com.appodeal.ads.utils.Log;

import sg.bigo.ads.api.AdBid;

public abstract class BigoImpressionLevelMapper {

    public static final ImpressionLevelData toImpressionLevelData(AdBid bidData) {
        if (bidData == null) {
            return null;
        }

        try {
            // The price is passed unchanged and again divided by 1000, so a price of 2.5 also
            // yields 0.0025.
            return new ImpressionLevelData(
                    null,
                    bidData.getPrice(),
                    bidData.getPrice() / 1000.0,
                    null,
                    null,
                    null,
                    null,
                    false,
                    249,
                    null
            );
        } catch (Exception e) {
            // Any exception from reading the price or building the record is logged, then null is
            // returned.
            Log.log(e);
        }
        return null;
    }
}
