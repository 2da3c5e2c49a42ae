/*
 * Yandex InitializeParams implementation with no fields, used only as a type.
 */
package com.appodeal.ads.adapters.yandex;

import com.appodeal.ads.InitializeParams;

public final class YandexInitParams implements InitializeParams {}
