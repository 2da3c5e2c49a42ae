/*
 * Process-wide atomic initialization flag that starts false.
 */
package com.appodeal.ads.adapters.yandex;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class YandexInitState {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
