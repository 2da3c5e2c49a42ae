/*
 * Static tables: ad server base urls that Appodeal.getBaseUrl picks by index, plus permission
 * names and manifest metadata keys.
 */
package com.appodeal.ads;

class Constants {
    /**
     * Order matters: getBaseUrl selects an entry by the debug flag value, so reordering changes
     * which server each value picks.
     */
    static final String[] serverUrls = new String[]{
            "http://api.adserver.example",
            "http://dev.adserver.example",
            "http://local.adserver.example:8080",
            "http://local.adserver.example:8081",
    };

    static final String[] requiredPermissions = {
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.INTERNET",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };

    static final String[] metaDataKeys = {
            "com.google.android.gms.version",
            "applovin.sdk.key",
    };
}
