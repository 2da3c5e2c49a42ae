/*
 * Builds a table from each RevenuePrecision ordinal to a fixed number, 1 to 3, so callers get
 * stable keys; any constant not listed here maps to 0.
 */
package com.appodeal.ads.adapters.bidmachine_plus.ext;

import io.bidmachine.plus.RevenuePrecision;

public abstract class RevenuePrecisionMapping {

    // Maps RevenuePrecision ordinals to switch case indices
    public static final int[] SWITCH_CASE_BY_ORDINAL;

    static {
        int[] mapping = new int[RevenuePrecision.values().length];
        // If the loaded enum lacks this constant, NoSuchFieldError is swallowed and its entry
        // simply stays 0.
        try {
            mapping[RevenuePrecision.Exact.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RevenuePrecision.Estimated.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RevenuePrecision.Undefined.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        SWITCH_CASE_BY_ORDINAL = mapping;
    }
}
