package com.appodeal.ads.modules.common.internal.service

import com.appodeal.ads.inapp.InAppPurchase
import com.appodeal.ads.service.ServiceError

/** A service the SDK starts beside its ad networks, with its options from the app's config. */
interface Service<T : ServiceOptions> {
    val info: ServiceInfo

    suspend fun initialize(options: T): Result<Unit>

    fun logEvent(eventName: String, params: Map<String, Any?>?)

    /** Null where the service validates no purchases. */
    suspend fun validatePurchase(purchase: InAppPurchase): InAppPurchaseValidationResult? = null
}

data class ServiceInfo(
    val serviceName: String,
    val serviceVersion: String,
    val seedVersion: String,
    val isInitialized: Boolean = false,
)

/** A service that reports the SDK's own faults and breadcrumbs. */
interface CrashReportingService {
    fun addBreadcrumb(key: String, params: Map<String, String>)
    fun reportThrowable(throwable: Throwable)
}

/** What a connector service (attribution, purchases) hands back to the SDK. */
interface ConnectorCallback {
    val partnerParams: Map<String, String>?
    fun onConversionData(data: Map<String, Any?>)
}

sealed class InAppPurchaseValidationResult {
    data class Success(val message: String) : InAppPurchaseValidationResult()
    data class Failure(val error: ServiceError) : InAppPurchaseValidationResult()
}
