package com.appodeal.ads.services.appsflyer.inapp

import kotlinx.coroutines.flow.MutableStateFlow

/** A validator that runs one validation at a time; its validation callback frees it once answered. */
abstract class PurchaseValidationManager {
    internal abstract val validatingState: MutableStateFlow<Boolean>

    internal abstract fun clearValidationObserver()

    companion object {
        @JvmStatic
        fun clearValidationObserver(owner: PurchaseValidationManager) = owner.clearValidationObserver()

        @JvmStatic
        fun getValidatingState(owner: PurchaseValidationManager) = owner.validatingState
    }
}
