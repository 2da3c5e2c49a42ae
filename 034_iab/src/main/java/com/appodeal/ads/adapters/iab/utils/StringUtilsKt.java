/*
 * True only for a non-null string holding at least one non-whitespace character; for example " \t"
 * gives false.
 */
package com.appodeal.ads.adapters.iab.utils;

import kotlin.jvm.JvmStatic;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class StringUtilsKt {

  @JvmStatic
  public static boolean isNotNullOrBlank(@Nullable String str) {
    return str != null && !StringsKt.isBlank(str);
  }
}
