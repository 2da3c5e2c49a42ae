/*
 * Builds, once at class load, a table from InneractiveErrorCode ordinals to fixed numbers 1 to 11,
 * so code can switch on a stable number instead of on ordinals that may shift. Codes outside the
 * eleven listed keep 0. Each entry sits in its own try, so a constant missing from the enum at run
 * time skips only that entry and the rest still load.
 */
package com.appodeal.ads.adapters.dtexchange.unified;

import com.fyber.inneractive.sdk.external.InneractiveErrorCode;

public abstract class InneractiveErrorCodeMapping {

    // Maps each InneractiveErrorCode ordinal to a switch case index
    public static final int[] SWITCH_CASE_BY_ORDINAL;

    static {
        // Sizing the array from values() at run time means every ordinal of the loaded enum
        // indexes it safely, and Java zero-fills it, giving the default 0.
        int[] mapping = new int[InneractiveErrorCode.values().length];
        try {
            mapping[InneractiveErrorCode.CONNECTION_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[InneractiveErrorCode.LOAD_TIMEOUT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[InneractiveErrorCode.CONNECTION_TIMEOUT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[InneractiveErrorCode.IN_FLIGHT_TIMEOUT.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[InneractiveErrorCode.INVALID_INPUT.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[InneractiveErrorCode.SPOT_DISABLED.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[InneractiveErrorCode.UNKNOWN_APP_ID.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[InneractiveErrorCode.SERVER_INVALID_RESPONSE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[InneractiveErrorCode.NO_FILL.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[InneractiveErrorCode.CANCELLED.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        // For example, if this constant were absent, NoSuchFieldError would leave its slot 0 while
        // entries 1 to 10 stay set.
        try {
            mapping[InneractiveErrorCode.ERROR_CODE_NATIVE_VIDEO_NOT_SUPPORTED.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        // The field is assigned only after all entries are filled.
        SWITCH_CASE_BY_ORDINAL = mapping;
    }
}
