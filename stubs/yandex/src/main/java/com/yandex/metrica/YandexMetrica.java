// Stand-in for the Yandex Metrica SDK (not the real SDK): its activation sends nothing.
package com.yandex.metrica;

import android.content.Context;

public final class YandexMetrica {
    private YandexMetrica() {
    }

    public static String getLibraryVersion() {
        return "5.2.0";
    }

    public static void activate(Context context, YandexMetricaConfig config) {
    }
}
