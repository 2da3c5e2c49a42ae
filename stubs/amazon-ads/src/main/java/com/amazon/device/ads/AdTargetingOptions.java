// Stand-in for the Amazon mobile ads SDK (not the real library): the targeting of a request, kept but not sent.
package com.amazon.device.ads;

import java.util.HashMap;
import java.util.Map;

public final class AdTargetingOptions {
    private final Map<String, String> advancedOptions = new HashMap<>();
    private boolean geoLocation;

    public AdTargetingOptions enableGeoLocation(boolean enabled) {
        geoLocation = enabled;
        return this;
    }

    public AdTargetingOptions setAdvancedOption(String key, String value) {
        advancedOptions.put(key, value);
        return this;
    }

    public String getAdvancedOption(String key) {
        return advancedOptions.get(key);
    }
}
