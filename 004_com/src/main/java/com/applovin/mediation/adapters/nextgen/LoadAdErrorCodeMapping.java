/*
 * Builds, once at class initialization, a table that turns each error code's ordinal into a fixed
 * number from 1 to 11, so the numbers do not depend on the enum's declaration order in the loaded
 * SDK.
 */
package com.applovin.mediation.adapters.nextgen;

import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

/**
 * Maps each {@link LoadAdError.ErrorCode} ordinal to a switch case index.
 * Codes missing from the runtime SDK are skipped.
 */
public abstract class LoadAdErrorCodeMapping
{
    /**
     * Indexed by ordinal(); an entry left at 0 means that code has no case here.
     */
    public static final int[] SWITCH_CASE_BY_ORDINAL;

    static
    {
        // Sized from the enum present at runtime, so every ordinal is a valid index.
        int[] mapping = new int[LoadAdError.ErrorCode.values().length];
        // Each lookup gets its own try, so one absent constant skips only that code.
        try
        {
            // NO_FILL always maps to 1; were its ordinal 3, mapping[3] becomes 1.
            mapping[LoadAdError.ErrorCode.NO_FILL.ordinal()] = 1;
        }
        catch ( NoSuchFieldError ignored ) { }
        try
        {
            mapping[LoadAdError.ErrorCode.NETWORK_ERROR.ordinal()] = 2;
        }
        catch ( NoSuchFieldError ignored ) { }
        try
        {
            mapping[LoadAdError.ErrorCode.TIMEOUT.ordinal()] = 3;
        }
        catch ( NoSuchFieldError ignored ) { }
        try
        {
            mapping[LoadAdError.ErrorCode.INTERNAL_ERROR.ordinal()] = 4;
        }
        catch ( NoSuchFieldError ignored ) { }
        try
        {
            mapping[LoadAdError.ErrorCode.INVALID_REQUEST.ordinal()] = 5;
        }
        catch ( NoSuchFieldError ignored ) { }
        try
        {
            mapping[LoadAdError.ErrorCode.REQUEST_ID_MISMATCH.ordinal()] = 6;
        }
        catch ( NoSuchFieldError ignored ) { }
        try
        {
            mapping[LoadAdError.ErrorCode.APP_ID_MISSING.ordinal()] = 7;
        }
        catch ( NoSuchFieldError ignored ) { }
        try
        {
            mapping[LoadAdError.ErrorCode.NOT_FOUND.ordinal()] = 8;
        }
        catch ( NoSuchFieldError ignored ) { }
        try
        {
            mapping[LoadAdError.ErrorCode.INVALID_AD_RESPONSE.ordinal()] = 9;
        }
        catch ( NoSuchFieldError ignored ) { }
        try
        {
            mapping[LoadAdError.ErrorCode.AD_RESPONSE_ALREADY_USED.ordinal()] = 10;
        }
        catch ( NoSuchFieldError ignored ) { }
        try
        {
            mapping[LoadAdError.ErrorCode.CANCELLED.ordinal()] = 11;
        }
        catch ( NoSuchFieldError ignored ) { }
        // Assigned only after every entry is filled.
        SWITCH_CASE_BY_ORDINAL = mapping;
    }
}
