/*
 * Connects AppsFlyer attribution to the SDK. initialize rejects an empty dev key, then stores the
 * connector callback and sets up the purchase validator. It then initializes and starts
 * AppsFlyerLib with a ConversionDataListener bound to this service. Conversion data come back
 * through the static onConversionData, which forwards them to the stored callback. Both the
 * callback and the validator stay null until initialize passes the key check.
 */
package com.appodeal.ads.services.appsflyer

import com.appodeal.ads.inapp.InAppPurchase
import com.appodeal.ads.modules.common.internal.ext.asFailure
import com.appodeal.ads.modules.common.internal.service.ConnectorCallback
import com.appodeal.ads.modules.common.internal.service.InAppPurchaseValidationResult
import com.appodeal.ads.modules.common.internal.service.Service
import com.appodeal.ads.modules.common.internal.service.ServiceInfo
import com.appodeal.ads.modules.common.internal.service.ServiceOptions
import com.appodeal.ads.service.ServiceError
import com.appodeal.ads.services.appsflyer.inapp.AppsFlyerPurchaseValidator
import com.appsflyer.AppsFlyerLib

/** Attribution through AppsFlyer: the install's conversion data reach the SDK, which may also validate purchases here. */
class AppsflyerService : Service<ServiceOptions.Appsflyer> {
    /**
     * The name "appsflyer" is the key the SDK's service status uses for this service.
     */
    override val info = ServiceInfo("appsflyer", "1.0.0", "0")

    private var callback: ConnectorCallback? = null
    private var validator: AppsFlyerPurchaseValidator? = null

    override suspend fun initialize(options: ServiceOptions.Appsflyer): Result<Unit> {
        // This returns before any field is set, so afterwards validatePurchase gives null and
        // conversion data are dropped.
        if (options.devKey.isEmpty()) return ServiceError.Appsflyer.NoDevKeyProvided.asFailure()
        callback = options.connectorCallback
        // The validator is ready before AppsFlyer starts, so a validation request made once start
        // has run finds it set.
        validator = AppsFlyerPurchaseValidator().apply { initialize(options.context, options.connectorCallback) }
        // init must precede start, and the context is passed to both calls.
        AppsFlyerLib.getInstance()
            .init(options.devKey, ConversionDataListener(this, options.conversionKeys), options.context)
            .start(options.context)
        return Result.success(Unit)
    }

    /** The SDK's events are not sent to AppsFlyer. */
    override fun logEvent(eventName: String, params: Map<String, Any?>?) = Unit

    /** Null until the service has started. */
    override suspend fun validatePurchase(purchase: InAppPurchase): InAppPurchaseValidationResult? =
        validator?.validatePurchase(purchase)

    companion object {
        @JvmStatic
        fun onConversionData(service: AppsflyerService, conversionData: Map<String, Any?>) {
            service.callback?.onConversionData(conversionData)
        }
    }
}
