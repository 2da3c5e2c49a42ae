package com.appodeal.ads.adapters.admob.unified

import com.appodeal.ads.networking.LoadingError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

/**
 * INTERNAL_ERROR counts as NoFill. A null error, or a code this mapping does not name, maps to
 * null, and callers replace that with their own default.
 */
internal fun LoadAdError?.toLoadingError(): LoadingError? =
    when (this?.code) {
        LoadAdError.ErrorCode.INVALID_REQUEST,
        LoadAdError.ErrorCode.NOT_FOUND,
        LoadAdError.ErrorCode.APP_ID_MISSING -> LoadingError.IncorrectAdunit
        LoadAdError.ErrorCode.NETWORK_ERROR -> LoadingError.ConnectionError
        LoadAdError.ErrorCode.TIMEOUT -> LoadingError.TimeoutError
        LoadAdError.ErrorCode.NO_FILL,
        LoadAdError.ErrorCode.INTERNAL_ERROR -> LoadingError.NoFill
        LoadAdError.ErrorCode.CANCELLED -> LoadingError.Canceled
        LoadAdError.ErrorCode.REQUEST_ID_MISMATCH,
        LoadAdError.ErrorCode.INVALID_AD_RESPONSE,
        LoadAdError.ErrorCode.AD_RESPONSE_ALREADY_USED -> LoadingError.InternalError
        else -> null
    }
