/*
 * Static entry point that registers adapters and holds state for the whole SDK. initialize goes
 * through the settings and maps each status through supportedAdapters to a class name. It then
 * creates that class by reflection, initializes it and stores it in registeredAdapters. The
 * loaders later look adapters up in that map by status or by the response's display manager name.
 * updateConsent forwards consent to every registered adapter, and the loaders read the logging
 * flag before each load.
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
    @VisibleForTesting
    @SuppressWarnings("serial")
    static final Map<String, String> supportedAdapters = new HashMap<String, String>() {
        {
            put("applovin", "com.meldezo.applovin.Applovin");
            put("facebook", "com.meldezo.facebook.Facebook");
            put("tapjoy", "com.meldezo.tapjoy.Tapjoy");
            put("vast", "com.meldezo.vast.Vast");
            put("mailru", "com.meldezo.mailru.Mailru");
            put("mraid", "com.meldezo.mraid.Mraid");
            put("nast", "com.meldezo.nast.Nast");
            put("inner-active", "com.meldezo.s2s.Adapter");
            put("smaato", "com.meldezo.s2s.Adapter");
            put("openx", "com.meldezo.s2s.Adapter");
            put("pubnative", "com.meldezo.s2s.Adapter");
        }
    };

    private static boolean isLogEnabled;
    private static Map<String, InternalAdapterInterface> registeredAdapters = new HashMap<>();

    public static void initialize(
            @NonNull Activity activity,
            @NonNull List<JSONObject> adapterSettings
    ) {
        // A setting without a status, or whose class is missing or fails to load or construct, is
        // logged and skipped. One bad entry therefore does not stop the remaining ones.
        for (JSONObject adapterSetting : adapterSettings) {
            try {
                registerAdapterByName(activity, adapterSetting.getString("status"), adapterSetting);
            } catch (Throwable exception) {
                Log.e("MeldeZo", String.format("MeldeZo adapter %s not found", adapterSetting.toString()));
            }
        }
    }

    public static void updateConsent(
            Activity activity,
            boolean hasConsent,
            boolean gdpr
    ) {
        for (InternalAdapterInterface adapter : registeredAdapters.values()) {
            adapter.updateConsent(activity, hasConsent, gdpr);
        }
    }

    private static void registerAdapterByName(
            Activity activity,
            String adapterName,
            JSONObject adapterSettings
    ) {
        // A status that is already registered is ignored, so calling initialize again neither
        // re-initializes nor replaces its adapter.
        if (registeredAdapters.containsKey(adapterName)) {
            return;
        }

        InternalAdapterInterface adapter = findAdapterByName(adapterName);
        // A null adapter means the name is not in supportedAdapters, or its class does not extend
        // InternalAdapterInterface. This case is only logged at debug level, while exceptions
        // propagate to initialize.
        if (adapter != null) {
            adapter.initialize(activity, adapterSettings);
            registeredAdapters.put(adapterName, adapter);
            Log.d("MeldeZo", String.format("Register adapter: %s", adapterName));
        } else {
            Log.d("MeldeZo", String.format("MeldeZo adapter %s not found", adapterName));
        }
    }

    /**
     * Returns the live map itself, so callers see registrations made later.
     */
    static Map<String, InternalAdapterInterface> getRegisteredAdapters() {
        return registeredAdapters;
    }

    @NonNull
    public static Set<String> getSupportedAdaptersNames() {
        // Returns the key view of the static map rather than a copy.
        return supportedAdapters.keySet();
    }

    public static String getVersion() {
        return "0.0.1";
    }

    public static void setLogging(boolean enabled) {
        isLogEnabled = enabled;
    }

    public static boolean isLoggingEnabled() {
        return isLogEnabled;
    }

    /**
     * Class.forName needs the class on the classpath, and newInstance needs an accessible
     * no-argument constructor. Any Throwable from either call is passed unchanged through
     * sneakyRethrow to the catch in initialize.
     */
    private static InternalAdapterInterface findAdapterByName(String name) {
        try {
            String adapterClassName = supportedAdapters.get(name);
            if (adapterClassName != null) {
                Class<?> adapterClass = Class.forName(adapterClassName);
                if (InternalAdapterInterface.class.isAssignableFrom(adapterClass)) {
                    return (InternalAdapterInterface) adapterClass.newInstance();
                }
            }
            return null;
        } catch (Throwable e) {
            throw sneakyRethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable e) throws T {
        throw (T) e;
    }
}
