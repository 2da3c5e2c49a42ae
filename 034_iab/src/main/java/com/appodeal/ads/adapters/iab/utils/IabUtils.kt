/*
 * Stateless static helpers that adapt the IAB SDK to the loading layer: they check ad markup, pick
 * a cache mode from a preload flag, and translate IAB error codes.
 */
package com.appodeal.ads.adapters.iab.utils

import com.appodeal.ads.networking.LoadingError
import com.explorestack.iab.CacheControl
import com.explorestack.iab.IabError

import kotlin.jvm.JvmStatic

object IabUtils {

    @JvmStatic
    fun isValidMarkup(adm: String?): Boolean {
        // Null, empty and whitespace-only markup all count as invalid.
        return !adm.isNullOrBlank()
    }

    @JvmStatic
    fun getCacheControlByPreload(preload: Boolean): CacheControl {
        return if (preload) CacheControl.FullLoad else CacheControl.Stream
    }

    @JvmStatic
    fun mapError(error: IabError): LoadingError {
        // Maps IAB error codes to loading errors; unknown codes count as no fill
        return when (error.code) {
            // Code 4 has no case, so it falls through to NoFill.
            0, 6 -> LoadingError.InternalError
            1 -> LoadingError.ConnectionError
            2 -> LoadingError.IncorrectAdunit
            3 -> LoadingError.IncorrectCreative
            5 -> LoadingError.TimeoutError
            else -> LoadingError.NoFill
        }
    }
}
