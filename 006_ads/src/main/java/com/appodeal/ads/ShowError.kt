/*
 * Sealed hierarchy of reasons a loaded ad failed to show; its one branch covers failures on the
 * network's side.
 */
package com.appodeal.ads

/** Why a loaded ad could not be shown. */
sealed class ShowError {
    sealed class NetworkShowError : ShowError() {
        object ErrorDuringShow : NetworkShowError() {
            override fun toString() = "ErrorDuringShow"
        }

        class ErrorOnCallback @JvmOverloads constructor(
            val message: String? = null,
            val code: Int? = null,
        ) : NetworkShowError() {
            /**
             * This is not a data class, so the fields are printed by hand.
             */
            override fun toString() = "ErrorOnCallback(message=$message, code=$code)"
        }
    }
}
