/*
 * Filters AppsFlyer conversion data down to an allowed set of keys and hands the result to the
 * owning AppsflyerService. The attribution and failure callbacks ignore their input.
 */
package com.appodeal.ads.services.appsflyer;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class ConversionDataListener implements AppsFlyerConversionListener {

    public final AppsflyerService service;
    public final List<String> allowedKeys;

    public ConversionDataListener(AppsflyerService service, List<String> allowedKeys) {
        this.service = service;
        this.allowedKeys = allowedKeys;
    }

    @Override
    public final void onAppOpenAttribution(@Nullable Map<String, String> map) {
    }

    @Override
    public final void onAttributionFailure(@Nullable String s) {
    }

    @Override
    public final void onConversionDataFail(@Nullable String s) {
    }

    @Override
    public final void onConversionDataSuccess(@Nullable Map<String, Object> conversionData) {
        // Null or empty conversion data never reaches the service. Otherwise the service is
        // called, even when no key passes and the filtered map is empty.
        if (!(conversionData == null || conversionData.isEmpty())) {
            // LinkedHashMap keeps the input's iteration order; e.g. allowedKeys ["af_status"]
            // turns {af_status, media_source} into {af_status}.
            LinkedHashMap<String, Object> filtered = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : conversionData.entrySet()) {
                String key = entry.getKey();
                // An empty key list lets every entry through
                if (allowedKeys.isEmpty() || allowedKeys.contains(key)) {
                    filtered.put(entry.getKey(), entry.getValue());
                }
            }
            AppsflyerService.onConversionData(service, filtered);
        }
    }
}
