/*
 * Static entry point of the SDK. initialize stores the app key and the first install time in the
 * default shared preferences, logs networks whose classes are missing, checks manifest
 * permissions, activities and metadata, starts advertising id loading, then caches a banner
 * through the AdRequestManager singleton. showBanner and isLoaded go through that same manager.
 * Logging depends on a debug flag and splits long messages into chunks. The initializing and
 * initialized flags turn repeated initialize calls into no-ops while one is running or after one
 * has succeeded.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseIntArray;

import java.util.List;

import org.json.JSONObject;

public class Appodeal {
    /**
     * Registry that AdActivity searches by network name; the raw List is cast to List<AdNetwork>
     * wherever it is iterated.
     */
    static final List networks = new AdNetworkList();
    private static boolean initialized = false;
    private static boolean initializing = false;
    private static SparseIntArray counts = new SparseIntArray();

    static AppodealCallbacks callbacks = new EmptyCallbacks();

    public static void initialize(Activity activity, String appKey) {
        Appodeal.initialize(activity, appKey, new EmptyCallbacks());
    }

    public static void initialize(Activity activity, String appKey, AppodealCallbacks callbacks) {
        // A failed run leaves initialized false, so a later call may try again.
        if (initializing || initialized) {
            return;
        }
        initializing = true;
        try {
            counts = new SparseIntArray();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("appKey", appKey);
            // installTime is written only when absent, so it keeps the timestamp of the first run.
            if (!prefs.contains("installTime")) {
                editor.putLong("installTime", System.currentTimeMillis());
            }
            // apply writes to disk asynchronously; the values are visible in prefs at once.
            editor.apply();
            for (AdNetwork network : (List<AdNetwork>) networks) {
                // A missing network is only logged; initialization carries on with the rest.
                if (!network.isAvailable(activity)) {
                    Appodeal.log(String.format("ERROR: %s not found", AdUtils.capitalize(network.getName())));
                }
            }
            PackageManager packageManager = activity.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(),
                        PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES);
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(),
                        PackageManager.GET_META_DATA);
                AdUtils.checkPermissions(activity, packageInfo);
                AdUtils.checkActivities(activity, packageInfo);
                AdUtils.checkMetaData(activity, applicationInfo);
            } catch (PackageManager.NameNotFoundException e) {
                Appodeal.logException(e);
            }
            new AdvertisingIdLoader(activity);

            // Stored only on the success path; if an earlier step throws, the previous callbacks
            // stay in place.
            Appodeal.callbacks = callbacks;
            Appodeal.cacheBanner(activity);

            Appodeal.log("SDK Initialized");
            initialized = true;
        } catch (Exception e) {
            Appodeal.logException(e);
        }
        // Reset after both success and failure, since the catch above swallows the exception.
        initializing = false;
    }

    private static void startManager(Activity activity) {
        AdRequestManager.init(activity);
    }

    static AdRequestManager getManager() {
        return AdRequestManager.getInstance();
    }

    /**
     * Recreates the array lazily if it has been set to null.
     */
    static SparseIntArray getCounts() {
        if (counts == null) {
            counts = new SparseIntArray();
        }
        return counts;
    }

    private static boolean isLogEnabled() {
        return AdUtils.getDebugFlag(1) == 1;
    }

    static String getBaseUrl() {
        // The adserver.url system property overrides everything; otherwise debug flag 2 indexes
        // Constants.serverUrls, so it must lie from 0 to 3.
        return System.getProperty("adserver.url", Constants.serverUrls[AdUtils.getDebugFlag(2)]);
    }

    static void log(String message) {
        if (Appodeal.isLogEnabled() && message != null) {
            // Messages longer than this are split into pieces of at most this length before going
            // to Log.d.
            int maxLogLength = 1000;
            if (message.length() <= maxLogLength) {
                Log.d("Appodeal", message);
                return;
            }
            int strLength = message.length();
            // Ceiling division gives the chunk count: a 2500-character message gives (1000 + 2500
            // - 1) / 1000 = 3 chunks, covering 0-1000, 1000-2000 and 2000-2500.
            int count = (maxLogLength + strLength - 1) / maxLogLength;
            for (int i = 0; i < count; i++) {
                int index = i * maxLogLength;
                int end = Math.min(message.length(), index + maxLogLength);
                Log.d("Appodeal", message.substring(index, end));
            }
        }
    }

    static void logJson(JSONObject json) {
        if (Appodeal.isLogEnabled() && json != null) {
            Appodeal.log(json.toString());
        }
    }

    static void logException(Exception e) {
        if (Appodeal.isLogEnabled()) {
            Log.d("Appodeal", "Exception", e);
        }
    }

    static void cacheBanner(Activity activity) {
        // Starts the manager before anything reads getManager, which the lines below rely on.
        Appodeal.startManager(activity);
        Appodeal.getManager().debugType = "banner";
        Appodeal.log(String.format("Caching Banner (debugType: %s, isLoaded: %s, isLoading: %s)", "banner", Appodeal.getManager().loaded, Appodeal.getManager().loading));
        // Offline, the manager is still started and marked for a banner, but no request is sent.
        if (AdUtils.isOnline(activity)) {
            Appodeal.getManager().request();
        }
    }

    public static void showBanner(Activity activity) {
        try {
            showBannerInternal(activity, false);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * showBanner always passes animate as false, so debugType is reset to "banner" whenever a
     * manager already exists.
     */
    private static void showBannerInternal(Activity activity, boolean animate) {
        if (!animate && Appodeal.getManager() != null) {
            Appodeal.getManager().debugType = "banner";
        }

        // Creates the manager lazily when showBanner runs before any initialize.
        if (Appodeal.getManager() == null) {
            Appodeal.startManager(activity);
        }

        // Offline devices get nothing shown and no error.
        if (AdUtils.isOnline(activity)) {
            Appodeal.getManager().showBanner(activity);
        }
    }

    /**
     * False when no manager exists yet.
     */
    public static boolean isLoaded() {
        return (Appodeal.getManager() != null && Appodeal.getManager().loaded);
    }
}
