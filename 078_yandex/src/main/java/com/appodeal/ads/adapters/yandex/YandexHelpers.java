/*
 * Keeps one lazily built YandexAdHelper that callers share through a static Kotlin Lazy.
 */
package com.appodeal.ads.adapters.yandex;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class YandexHelpers {

    public static final Lazy lazyHelper = LazyKt.lazy(YandexHelpers::createHelper);

    /**
     * A direct call builds a new instance each time; only lazyHelper caches one.
     */
    public static final YandexAdHelper createHelper() {
        return new YandexAdHelper();
    }
}
