/*
 * Turns InMobi ad meta info into ImpressionLevelData, giving null when the input is null or when
 * building the object throws.
 */
package com.appodeal.ads.adapters.inmobi;

import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData;
import com.appodeal.ads.utils.Log;
import com.inmobi.ads.AdMetaInfo;

public abstract class InMobiImpressionUtils {
    public static final ImpressionLevelData toImpressionLevelData(AdMetaInfo adMetaInfo) {
        ImpressionLevelData impressionLevelData;
        if (adMetaInfo == null) {
            impressionLevelData = null;
        } else {
            try {
                // The second argument is the bid times 1000 (a bid of 0.002 gives 2.0), the third
                // is the raw bid, and the sixth is the bid info's adSourceName string.
                impressionLevelData = new ImpressionLevelData(null, adMetaInfo.getBid() * 1000.0d, adMetaInfo.getBid(), null, null,
                        adMetaInfo.getBidInfo().optString("adSourceName"), false);
            } catch (Exception e) {
                // The exception is logged and swallowed, so the caller sees null instead of a
                // throw.
                Log.log(e);
                impressionLevelData = null;
            }
        }
        return impressionLevelData;
    }
}
