/*
 * Holds one static, mutable switch shared process-wide; it starts false.
 */
package com.appodeal.ads.adapters.yandex;

public final class YandexFlags {
    public static boolean enabled;
}
