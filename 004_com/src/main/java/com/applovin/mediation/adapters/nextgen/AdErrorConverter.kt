/*
 * Converts errors from the Google mobile ads SDK into AppLovin MAX adapter errors. Load errors are
 * mapped code by code onto MAX error categories. Full-screen display errors all become
 * AD_DISPLAY_FAILED, and signal errors are flattened into a message string. Every converted error
 * keeps the SDK's numeric code and message. The AdErrorConverter object only forwards to the
 * extension functions.
 */
package com.applovin.mediation.adapters.nextgen

import com.applovin.mediation.adapter.MaxAdapterError
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.signal.SignalError

fun LoadAdError.toMaxAdapterError(): MaxAdapterError {
    // Codes not listed here (those of the other SDK version) map to UNSPECIFIED.
    val maxAdapterError = when (code) {
        LoadAdError.ErrorCode.INTERNAL_ERROR -> MaxAdapterError.INTERNAL_ERROR
        LoadAdError.ErrorCode.INVALID_REQUEST,
        LoadAdError.ErrorCode.INVALID_AD_STRING,
        -> MaxAdapterError.BAD_REQUEST

        LoadAdError.ErrorCode.NO_FILL -> MaxAdapterError.NO_FILL
        LoadAdError.ErrorCode.APP_ID_MISSING,
        LoadAdError.ErrorCode.INVALID_APP_ID,
        LoadAdError.ErrorCode.INVALID_AD_UNIT_ID,
        -> MaxAdapterError.INVALID_CONFIGURATION

        LoadAdError.ErrorCode.NETWORK_ERROR -> MaxAdapterError.NO_CONNECTION
        LoadAdError.ErrorCode.TIMEOUT -> MaxAdapterError.TIMEOUT
        // Showing an app-open ad more than once is reported as an invalid load state, not as a
        // display failure.
        LoadAdError.ErrorCode.APP_OPEN_AD_PRESENTED_MORE_THAN_ONCE -> MaxAdapterError.INVALID_LOAD_STATE
        LoadAdError.ErrorCode.UNKNOWN_ERROR -> MaxAdapterError.UNSPECIFIED
        else -> MaxAdapterError.UNSPECIFIED
    }
    // Only the category comes from the mapping above; the SDK's raw code value and message are
    // passed through unchanged, so a NO_FILL error becomes MaxAdapterError.NO_FILL carrying that
    // code's value.
    return MaxAdapterError(maxAdapterError, code.value, message)
}

// For the callers that name the converter.
object AdErrorConverter {
    fun toMaxAdapterError(error: LoadAdError) = error.toMaxAdapterError()
    fun toMaxAdapterError(error: FullScreenContentError) = error.toMaxAdapterError()
}

fun FullScreenContentError.toMaxAdapterError(): MaxAdapterError {
    return MaxAdapterError(MaxAdapterError.AD_DISPLAY_FAILED, code.value, message)
}

/**
 * Yields the text "message (value)", with the code's numeric value in parentheses.
 */
fun SignalError.toSignalErrorMessage(): String = "$message (${code.value})"
