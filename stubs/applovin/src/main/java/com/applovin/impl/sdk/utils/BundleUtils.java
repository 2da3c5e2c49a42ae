// Stand-in for the AppLovin MAX SDK's bundle helper (not the real SDK).
package com.applovin.impl.sdk.utils;

import android.os.Bundle;

public final class BundleUtils {
    public static String getString(String key, Bundle bundle) {
        return getString(key, null, bundle);
    }

    /** The value as a string, or the default where the bundle lacks the key. */
    public static String getString(String key, String defaultValue, Bundle bundle) {
        Object value = bundle == null ? null : bundle.get(key);
        return value == null ? defaultValue : value.toString();
    }
}
