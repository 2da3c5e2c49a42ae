// Stand-in for the AppLovin MAX SDK's collection helper (not the real SDK).
package com.applovin.impl.sdk.utils;

import android.os.Bundle;

import java.util.Map;

public final class CollectionUtils {
    /** Strings, booleans, ints, longs and doubles keep their type; other values go as strings. */
    public static Bundle toBundle(Map<String, ?> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof Integer) bundle.putInt(key, (Integer) value);
            else if (value instanceof Long) bundle.putLong(key, (Long) value);
            else if (value instanceof Double) bundle.putDouble(key, (Double) value);
            else if (value != null) bundle.putString(key, value.toString());
        }
        return bundle;
    }
}
