/*
 * Reads the Firebase Analytics client version from a class-path properties resource, returning a
 * fixed default whenever the loader, resource or both keys are missing.
 */
package com.appodeal.ads.services.firebase;

import java.io.InputStream;
import java.util.Properties;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public final class FirebaseAnalyticsVersion {

    @NotNull
    public static String getVersion() {
        String version;
        try {
            Properties properties = new Properties();
            // The resource is located through the Kotlin runtime's class loader; a null loader
            // throws and lands in the fallback.
            ClassLoader classLoader = Unit.INSTANCE.getClass().getClassLoader();
            if (classLoader == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            try (InputStream stream = classLoader.getResourceAsStream("firebase-analytics.properties")) {
                properties.load(stream);
            }
            // The client key wins; the version key is only consulted when it is absent.
            String property = properties.getProperty("firebase-analytics_client");
            if (property == null) {
                property = properties.getProperty("version");
            }
            version = property;
            // Throwing here keeps the @NotNull result from ever being null.
            if (property == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
        } catch (Throwable th) {
            // Fall back to the bundled default when the properties can't be read
            version = "21.2.0";
        }
        return version;
    }
}
