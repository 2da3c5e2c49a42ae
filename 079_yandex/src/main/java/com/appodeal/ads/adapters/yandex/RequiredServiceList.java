/*
 * Builds the list of services the Metrica library needs, each paired with optional key-value data.
 * Only the MetricaService entry carries data, the library API level, and only when the
 * YandexMetrica class is found at runtime.
 */
package com.appodeal.ads.adapters.yandex;

import android.os.Build;
import android.util.Pair;

import com.appodeal.ads.unified.UnifiedAdUtils;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;

public final class RequiredServiceList extends ArrayList<Pair<String, Pair<String, String>>> {

    public RequiredServiceList() {
        Pair<String, String> selfServerReporting = null;
        if (UnifiedAdUtils.isClassAvailable(new String[]{"com.yandex.metrica.YandexMetrica"})) {
            selfServerReporting = new Pair<>(
                    "metrica:api:level",
                    String.valueOf(YandexMetrica.getLibraryApiLevel())
            );
        }
        add(new Pair<>("com.yandex.metrica.MetricaService", selfServerReporting));
        add(new Pair<>("com.yandex.metrica.ConfigurationService", null));
        // The job service entry is added only on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            add(new Pair<>("com.yandex.metrica.ConfigurationJobService", null));
        }
    }
}
