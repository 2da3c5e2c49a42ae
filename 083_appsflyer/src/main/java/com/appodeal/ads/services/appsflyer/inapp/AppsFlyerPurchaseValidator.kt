/*
 * Validates in-app purchases through the AppsFlyer SDK and returns each outcome to a suspended
 * caller. initialize must run first: it stores the context and connector callback, and registers
 * one SDK listener that forwards success or failure to whichever observer is current.
 * validatePurchase waits until validatingState is false, sets it to true, installs a new
 * ValidationCallback as the observer, and suspends until that callback resumes it. Once
 * clearValidationObserver detaches the observer, SDK results only produce a log entry.
 */
package com.appodeal.ads.services.appsflyer.inapp

import android.content.Context
import com.appodeal.ads.inapp.InAppPurchase
import com.appodeal.ads.modules.common.internal.log.logInternal
import com.appodeal.ads.modules.common.internal.service.ConnectorCallback
import com.appodeal.ads.modules.common.internal.service.InAppPurchaseValidationResult
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener
import com.appsflyer.AppsFlyerLib
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine

internal class AppsFlyerPurchaseValidator : PurchaseValidationManager(), PurchaseValidator {

    /**
     * Replaced on each validatePurchase call, and the registered listener reads it to route each
     * SDK result.
     */
    private var validationObserver: ValidationObserver? = null

    // True while a validation is in progress; validations run one at a time.
    override val validatingState = MutableStateFlow(false)

    private var appContext: Context? = null
    private var callback: ConnectorCallback? = null

    override fun initialize(context: Context, connectorCallback: ConnectorCallback) {
        this.appContext = context
        this.callback = connectorCallback
        AppsFlyerLib.getInstance().registerValidatorListener(
            context,
            object : AppsFlyerInAppPurchaseValidatorListener {
                override fun onValidateInApp() {
                    // The NullPointerException is passed to logInternal, not thrown, and the
                    // result is then dropped.
                    if (validationObserver == null) {
                        logInternal(
                            "InAppValidator",
                            "No validation observer, but InApp validation succeeded",
                            NullPointerException()
                        )
                    }
                    validationObserver?.onSuccess()
                }

                override fun onValidateInAppFailure(reason: String?) {
                    if (validationObserver == null) {
                        logInternal(
                            "InAppValidator",
                            "No validation observer, but InApp validation failed. Reason: $reason",
                            NullPointerException()
                        )
                    }
                    validationObserver?.onFailure(reason)
                }
            })
    }

    override suspend fun validatePurchase(purchase: InAppPurchase): InAppPurchaseValidationResult? {
        // Suspends until no validation is running, so a new call queues behind the current one.
        validatingState.first { !it }
        validatingState.value = true
        return suspendCancellableCoroutine {
            AppsFlyerLib.getInstance().apply {
                validationObserver = ValidationCallback(it, this@AppsFlyerPurchaseValidator)
                // Partner params come after the purchase's own, so the partner value wins on a
                // duplicate key; for example, {a=1} plus {a=2} gives a=2.
                val additionalParameters =
                    purchase.additionalParameters + (callback?.partnerParams ?: emptyMap())
                validateAndLogInAppPurchase(
                    appContext,
                    purchase.publicKey,
                    purchase.signature,
                    purchase.purchaseData,
                    purchase.price,
                    purchase.currency,
                    additionalParameters
                )
            }
        }
    }

    /**
     * Later SDK results reach no caller.
     */
    override fun clearValidationObserver() {
        validationObserver = null
    }
}
