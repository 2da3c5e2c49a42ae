/*
 * Turns the ad SDK's ImpressionData into Appodeal's ImpressionLevelData, filling eCPM, revenue,
 * currency and demand source from the pricing and source fields; a null input, or any exception
 * while reading, yields null.
 */
package com.appodeal.ads.adapters.dtexchange.unified;

import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData;
import com.appodeal.ads.utils.Log;
import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.ImpressionData.Pricing;

public abstract class ImpressionDataConverter {

    public static final ImpressionLevelData toImpressionLevelData(ImpressionData impressionData) {
        // With no impression data there is nothing to report, so callers get null rather than an
        // empty record.
        if (impressionData == null) {
            return null;
        }
        try {
            Pricing pricing = impressionData.getPricing();
            // The pricing value is the eCPM: a missing price keeps the revenue null, while ecpm
            // falls back to 0.0; a value of 0.5 gives revenue 0.0005.
            Double value = pricing != null ? pricing.getValue() : null;
            Double revenue = value != null ? value / 1000.0 : null;
            double ecpm = value != null ? value : 0.0;
            // Pricing is fetched a second time for the currency, so a null pricing gives a null
            // currency independently of the price.
            Pricing currencyPricing = impressionData.getPricing();
            String currency = currencyPricing != null ? currencyPricing.getCurrency() : null;
            String demandSource = impressionData.getDemandSource();
            // Slots not derived from the impression are passed as null, and the final flag is
            // always false here.
            return new ImpressionLevelData(
                    null,
                    ecpm,
                    revenue,
                    currency,
                    null,
                    demandSource,
                    false
            );
        } catch (Exception e) {
            // Any failure while reading SDK fields is logged and swallowed, so reporting never
            // throws into the caller.
            Log.log(e);
            return null;
        }
    }
}
