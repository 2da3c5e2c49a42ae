/*
 * Static helpers for the ad SDK. They report device and network facts (connectivity, network kind,
 * operator code, last known location, screen size and density), fit ad sizes to the screen, open
 * URLs and the ad activity, and keep a persisted random install id. Manifest checks log and toast
 * any permissions, activities or meta-data the SDK needs but the app did not declare. AdUtils has
 * no fields: getDebugFlag caches in the map from Appodeal.getCounts, and getOrCreateUuid keeps its
 * value in default shared preferences. launchAdActivity passes a network's name to AdActivity, and
 * checkActivities collects the classes each registered network requires.
 */
package com.appodeal.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

class AdUtils {
    AdUtils() {
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * counts as offline and is logged.
     */
    static boolean isOnline(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        boolean connected = networkInfo != null && networkInfo.isConnected();
        if (!connected) {
            Appodeal.log("No Internet");
        }
        return connected;
    }

    /**
     * Maps the active connected network to a lowercase label; no network or a disconnected one
     * gives "unknown".
     */
    static String getNetworkType(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        String networkType = "unknown";
        if (networkInfo == null || !networkInfo.isConnected()) {
            return networkType;
        }
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (type == ConnectivityManager.TYPE_WIMAX) {
            return "wimax";
        }
        if (type == ConnectivityManager.TYPE_BLUETOOTH) {
            return "bluetooth";
        }
        // Inverted test: any type not matched above and not Ethernet is "other", so only Ethernet
        // reaches the last return.
        if (type != ConnectivityManager.TYPE_ETHERNET) {
            return "other";
        }
        return "ethernet";
    }

    /**
     * Puts a hyphen after the third character, e.g. "12345" becomes "123-45"; a null or empty
     * string gives null, and a one- or two-character string makes substring throw, which is caught
     * and also gives null.
     */
    static String getOperatorCode(Context context) {
        String stringCode = ((TelephonyManager) context.getSystemService("phone")).getNetworkOperator();
        if (stringCode != null && !stringCode.isEmpty()) {
            try {
                return stringCode.substring(0, 3) + "-" + stringCode.substring(3);
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns a flag with a latitude/longitude pair of strings: flag 1 with both values when a
     * last known location exists, otherwise flag 0 with both null.
     */
    static Pair<Integer, Pair<String, String>> getCoordinates(Context context) {
        int type = 0;
        String latitude = null;
        String longitude = null;
        Location location = getLastLocation(context);
        if (location != null) {
            type = 1;
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
        return new Pair<>(Integer.valueOf(type), new Pair(latitude, longitude));
    }

    /**
     * Picks the best provider under an empty Criteria with enabledOnly false, so a disabled
     * provider may be chosen; returns that provider's cached fix without requesting a new one, or
     * null when there is no provider or no fix.
     */
    static Location getLastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService("location");
        String bestProvider = manager.getBestProvider(new Criteria(), false);
        Location location = null;
        if (bestProvider != null) {
            location = manager.getLastKnownLocation(bestProvider);
        }
        return location;
    }

    /**
     * Pixel width and height of the default display: getSize from API 13, the older
     * getWidth/getHeight before that, hence the suppressed NewApi lint check.
     */
    @SuppressLint({"NewApi"})
    static Pair<Integer, Integer> getScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        Point size = new Point();
        if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            return new Pair<>(Integer.valueOf(size.x), Integer.valueOf(size.y));
        }
        return new Pair<>(Integer.valueOf(display.getWidth()), Integer.valueOf(display.getHeight()));
    }

    /**
     * Logical density factor of the default display, e.g. 2.0 where one dp spans two pixels.
     */
    static float getScreenDensity(Context context) {
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.density;
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW; NEW_TASK lets a non-Activity context
     * start it, and any ActivityNotFoundException reaches the caller.
     */
    static void openUrl(Context context, String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Scales the ad size to fit the screen below the status bar, keeping its aspect ratio
    @SuppressLint({"NewApi"})
    static Pair<Integer, Integer> getFittedSize(Context context, int w, int h) {
        // Same display-size logic as getScreenSize, but written into one Point so both API paths
        // share the fitting code below.
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        Point size = new Point();
        if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        int width = size.x;
        int statusHeight = 0;
        // Looks up the system status bar height; if the resource is missing the id is 0 and the
        // full display height is used.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        int availableHeight = size.y - statusHeight;
        // Compares width-to-height ratios: an ad narrower than the area is limited by height,
        // otherwise by width. Example: a 1080x1920 screen with a 60 px status bar leaves 1080x1860
        // (ratio about 0.58); a 320x480 ad (about 0.67) is wider, so it becomes 1080 by round(1080
        // / 0.667) = 1620.
        float displayRatio = ((float) width) / ((float) availableHeight);
        float adRatio = ((float) w) / ((float) h);
        if (adRatio <= displayRatio) {
            return new Pair<>(Integer.valueOf(Math.round(((float) availableHeight) * adRatio)), Integer.valueOf(availableHeight));
        }
        return new Pair<>(Integer.valueOf(width), Integer.valueOf(Math.round(((float) width) / adRatio)));
    }

    // Reads a digit flag at the given position from the debug file on external storage, caching the result
    static int getDebugFlag(int index) {
        // A cached value is returned without touching the file, including a 0 cached after an
        // earlier failure.
        if (Appodeal.getCounts().indexOfKey(index) >= 0) {
            return Appodeal.getCounts().get(index);
        }
        int flag = 0;
        // Only the first line is read, and the character at index becomes its digit value, so line
        // "0120" with index 2 gives 2; an index past the end of the line throws, is caught, and
        // caches 0.
        File file = new File(Environment.getExternalStorageDirectory(), "appodeal.txt");
        if (file.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line;
                try {
                    line = reader.readLine();
                } finally {
                    reader.close();
                }
                if (line != null) {
                    flag = Character.getNumericValue(line.charAt(index));
                    Appodeal.getCounts().put(index, flag);
                    return flag;
                }
            } catch (Exception e) {
                Log.d("Appodeal", "Invalid debug file");
                Log.d("Appodeal", "Exception", e);
            }
        }
        // A missing file, an empty file or any read error all cache 0, so later calls for this
        // index skip the disk.
        Appodeal.getCounts().put(index, 0);
        return 0;
    }

    /**
     * Uppercases only the first character, e.g. "tapsense" becomes "Tapsense"; the string must be
     * non-empty, since substring(0, 1) throws on "".
     */
    static String capitalize(String str) {
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Returns the id stored under "uuid", creating and saving a random UUID on the first call so
     * later launches get the same value; apply writes to disk asynchronously, but the in-memory
     * preferences hold the value at once.
     */
    static String getOrCreateUuid(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.contains("uuid")) {
            return preferences.getString("uuid", null);
        }
        String uuid = UUID.randomUUID().toString();
        Editor editor = preferences.edit();
        editor.putString("uuid", uuid);
        editor.apply();
        return uuid;
    }

    /**
     * Starts AdActivity in a new task kept out of recents, with the request id and the network
     * name as extras; if the activity is not declared, the manager's dispatcher is told the load
     * failed.
     */
    static void launchAdActivity(Activity context, AdRequestManager manager, AdNetwork ad) {
        Intent intent = new Intent(context, AdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("id", manager.adId);
        intent.putExtra("bannerClass", ad.getName());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Appodeal.log("AdActivity not found - did you declare it in AndroidManifest.xml?");
            manager.dispatcher.notifyAdFailedToLoad(ad);
        }
    }

    /**
     * Takes the SDK's required permissions minus those the app requests, with a null requested
     * list counting as none; any leftovers are logged and shown in a long toast, one per line.
     */
    static void checkPermissions(Context context, PackageInfo packageInfo) {
        ArrayList<String> declared = packageInfo.requestedPermissions != null ? new ArrayList<>(Arrays.asList(packageInfo.requestedPermissions)) : new ArrayList<>();
        ArrayList<String> required = new ArrayList<>(Arrays.asList(Constants.requiredPermissions));
        required.removeAll(declared);
        if (required.size() > 0) {
            String message = "Missing permissions:\n";
            Iterator it = required.iterator();
            while (it.hasNext()) {
                message = String.format("%s%s\n", new Object[]{message, it.next()});
            }
            Appodeal.log(message);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes the names of the app's declared activities from the classes each network in
     * Appodeal.networks requires; removeAll matches whole names with equals, so what remains is
     * reported.
     */
    static void checkActivities(Context context, PackageInfo packageInfo) {
        ArrayList<ActivityInfo> declared = packageInfo.activities != null ? new ArrayList<>(Arrays.asList(packageInfo.activities)) : new ArrayList<>();
        ArrayList<String> declaredNames = new ArrayList<>();
        Iterator it = declared.iterator();
        while (it.hasNext()) {
            declaredNames.add(((ActivityInfo) it.next()).name);
        }
        ArrayList<String> required = new ArrayList<>();
        for (AdNetwork network : (List<AdNetwork>) Appodeal.networks) {
            Collections.addAll(required, network.getRequiredClasses());
        }
        required.removeAll(declaredNames);
        if (required.size() > 0) {
            String message = "Missing activities:\n";
            Iterator it2 = required.iterator();
            while (it2.hasNext()) {
                message = String.format("%s%s\n", new Object[]{message, it2.next()});
            }
            Appodeal.log(message);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Walks the required keys one by one; a null metaData bundle reports every key, and found
     * stays false when all are present, so nothing is logged or shown.
     */
    static void checkMetaData(Context context, ApplicationInfo applicationInfo) {
        Bundle metaData = applicationInfo.metaData;
        String message = "Missing meta-data:\n";
        boolean found = false;
        for (String item : Constants.metaDataKeys) {
            if (metaData == null || !metaData.containsKey(item)) {
                message = String.format("%s%s\n", new Object[]{message, item});
                found = true;
            }
        }
        if (found) {
            Appodeal.log(message);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
