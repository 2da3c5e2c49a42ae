// Stand-in for the Yandex Metrica SDK (not the real SDK): it records its activation and sends nothing.
package com.yandex.metrica;

import android.content.Context;

public final class YandexMetrica {
    public static YandexMetricaConfig activeConfig;

    private YandexMetrica() {
    }

    public static String getLibraryVersion() {
        return "5.2.0";
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        activeConfig = config;
    }
}
