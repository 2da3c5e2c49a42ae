/*
 * Holds one static AtomicBoolean, starting false, that any code can read or set atomically.
 */
package com.appodeal.ads.adapters.yandex;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public final class AdapterState {
    @NotNull
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
