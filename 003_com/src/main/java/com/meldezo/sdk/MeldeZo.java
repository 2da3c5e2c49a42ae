/*
 * Static registry of network adapters. supportedAdapters maps a network name to an adapter class
 * name. initialize builds, by reflection, one initialized instance per name and keeps it in
 * registeredAdapters, which loaders read through getRegisteredAdapters. updateConsent and the
 * logging flag act on this shared static state, so no adapter can be found until initialize has
 * run.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MeldeZo {
    /**
     * Several names map to the same class name. Each of those names still gets its own instance.
     */
    @VisibleForTesting
    static final Map<String, String> supportedAdapters = new HashMap<String, String>() {
        {
            put("applovin", "com.meldezo.applovin.Applovin");
            put("facebook", "com.meldezo.facebook.Facebook");
            put("tapjoy", "com.meldezo.tapjoy.Tapjoy");
            put("vast", "com.meldezo.vast.Vast");
            put("my_target", "com.meldezo.mytarget.MyTarget");
            put("mraid", "com.meldezo.mraid.Mraid");
            put("nast", "com.meldezo.nast.Nast");
            put("inner-active", "com.meldezo.s2s.Adapter");
            put("smaato", "com.meldezo.s2s.Adapter");
            put("openx", "com.meldezo.s2s.Adapter");
            put("pubnative", "com.meldezo.s2s.Adapter");

        }
    };

    private static Map<String, InternalAdapterInterface> registeredAdapters = new HashMap<>();
    private static boolean isLogEnabled;

    public static void initialize(@NonNull Activity activity, @NonNull List<JSONObject> response) {
        for (JSONObject adapter : response) {
            try {
                // The name comes from the "status" key. A missing key throws JSONException; the
                // catch below logs the whole entry and the loop moves on to the next one.
                String adapterName = adapter.getString("status");
                registerAdapterByName(activity, adapterName, adapter);
            } catch (Throwable throwable) {
                Log.e("MeldeZo", String.format("MeldeZo adapter %s not found", adapter.toString()));
            }
        }
    }

    public static void updateConsent(Activity activity, boolean consent, boolean gdprScoop) {
        for (InternalAdapterInterface adapterInterface : registeredAdapters.values()) {
            adapterInterface.updateConsent(activity, consent, gdprScoop);
        }
    }

    private static void registerAdapterByName(Activity activity, String adName, JSONObject settings) {
        // The first entry for a name wins. Later entries with that name, and their settings, are
        // ignored.
        if (registeredAdapters.containsKey(adName)) {
            return;
        }

        InternalAdapterInterface adapterName = findAdapterByName(adName);
        if (adapterName != null) {
            // The instance is initialized before it is stored. If initialize throws, the name
            // stays unregistered and a later entry can try again.
            adapterName.initialize(activity, settings);
            registeredAdapters.put(adName, adapterName);
            Log.d("MeldeZo", String.format("Register adapter: %s", adName));
        } else {
            Log.d("MeldeZo", String.format("MeldeZo adapter %s not found", adName));
        }
    }

    static Map<String, InternalAdapterInterface> getRegisteredAdapters() {
        return registeredAdapters;
    }

    @NonNull
    public static Set<String> getSupportedAdaptersNames() {
        return supportedAdapters.keySet();
    }

    public static String getVersion() {
        return "0.0.1";
    }

    public static void setLogging(boolean enable) {
        isLogEnabled = enable;
    }

    public static boolean isLoggingEnabled() {
        return isLogEnabled;
    }

    /**
     * Receive adapter based on it's name
     *
     * @return Correct instance of adapter or null
     */
    private static InternalAdapterInterface findAdapterByName(String adName) {
        try {
            final String className = supportedAdapters.get(adName);
            if (className != null) {
                Class<?> adapter = Class.forName(className);

                // A class that does not extend InternalAdapterInterface returns null, just like an
                // unknown name, and is logged as not found.
                if (InternalAdapterInterface.class.isAssignableFrom(adapter)) {
                    return (InternalAdapterInterface) adapter.newInstance();
                }
            }
            return null;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so the original throwable, checked or not, is
        // thrown unchanged and no RuntimeException is ever returned.
        throw (T) thrown;
    }
}
