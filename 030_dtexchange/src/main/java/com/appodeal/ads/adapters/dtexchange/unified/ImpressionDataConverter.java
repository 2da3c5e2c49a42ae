package com.appodeal.ads.adapters.dtexchange.unified;

import com.appodeal.ads.modules.common.internal.adunit.ImpressionLevelData;
import com.appodeal.ads.utils.Log;
import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.ImpressionData.Pricing;

public abstract class ImpressionDataConverter {

    public static final ImpressionLevelData toImpressionLevelData(ImpressionData impressionData) {
        // A null input yields null, the same result as a failed conversion.
        if (impressionData == null) {
            return null;
        }
        try {
            Pricing pricing = impressionData.getPricing();
            // A missing price keeps value null as passed on, while ecpm falls back to 0.0; a
            // value of 0.5 gives ecpm 500.0.
            Double value = pricing != null ? pricing.getValue() : null;
            // Pricing value is multiplied by 1000 for the ecpm field
            double ecpm = (value != null ? value : 0.0) * 1000.0F;
            Pricing currencyPricing = impressionData.getPricing();
            String currency = currencyPricing != null ? currencyPricing.getCurrency() : null;
            String demandSource = impressionData.getDemandSource();
            return new ImpressionLevelData(
                    null,
                    ecpm,
                    value,
                    currency,
                    null,
                    demandSource,
                    false
            );
        } catch (Exception e) {
            // Exceptions from the SDK getters are logged, not propagated.
            Log.log(e);
            return null;
        }
    }
}
