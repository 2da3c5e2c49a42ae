package com.appodeal.ads.networking

/** Why a network could not initialise or load an ad. */
enum class LoadingError {
    NoFill,
    InternalError,
    IncorrectAdunit,
    IncorrectCreative,
    ConnectionError,
    TimeoutError,
    Canceled,
    AdTypeNotSupportedInAdapter,
    ShowFailed,
    RequestVerificationFailed,
    InvalidAssets,
    ServerError,
    RequestError,
    SdkVersionNotSupported,
}
