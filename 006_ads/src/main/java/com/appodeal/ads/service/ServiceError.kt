package com.appodeal.ads.service

/** Why a service failed; a Throwable so that it can be a Result's failure. */
sealed class ServiceError(message: String? = null) : Throwable(message) {
    override fun toString() = javaClass.simpleName + (message?.let { ": $it" } ?: "")

    sealed class SentryAnalytics : ServiceError() {
        object NoDsnProvided : SentryAnalytics()
        object NoEnvironmentProvided : SentryAnalytics()
    }

    sealed class Appsflyer(message: String? = null) : ServiceError(message) {
        object NoDevKeyProvided : Appsflyer()
        class PurchaseValidationError(message: String?) : Appsflyer(message)
    }
}
