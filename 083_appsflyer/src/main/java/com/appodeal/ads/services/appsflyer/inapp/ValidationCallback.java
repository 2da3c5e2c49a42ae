/*
 * Turns a validation outcome into the result of a suspended coroutine. Each callback resumes the
 * waiting continuation with the matching InAppPurchaseValidationResult, then detaches itself from
 * the PurchaseValidationManager and sets the manager's validating state back to false.
 */
package com.appodeal.ads.services.appsflyer.inapp;

import com.appodeal.ads.modules.common.internal.service.InAppPurchaseValidationResult;
import com.appodeal.ads.service.ServiceError;

import kotlinx.coroutines.CancellableContinuation;

import org.jetbrains.annotations.Nullable;

public final class ValidationCallback implements ValidationObserver {
    public final CancellableContinuation<InAppPurchaseValidationResult> continuation;
    public final PurchaseValidationManager owner;

    public ValidationCallback(CancellableContinuation<InAppPurchaseValidationResult> cancellableContinuationImpl, PurchaseValidationManager manager) {
        this.continuation = cancellableContinuationImpl;
        this.owner = manager;
    }

    @Override
    public final void onSuccess() {
        this.continuation.resumeWith(new InAppPurchaseValidationResult.Success("trackInApp"));
        // Both outcomes finish with the same cleanup; skipping it would leave the manager's
        // validating state true.
        PurchaseValidationManager.clearValidationObserver(this.owner);
        PurchaseValidationManager.getValidatingState(this.owner).setValue(false);
    }

    @Override
    public final void onFailure(@Nullable String message) {
        // A possibly null message is wrapped in a PurchaseValidationError, so the caller gets a
        // Failure value instead of an exception.
        this.continuation.resumeWith(new InAppPurchaseValidationResult.Failure(new ServiceError.Appsflyer.PurchaseValidationError(message)));
        PurchaseValidationManager.clearValidationObserver(this.owner);
        PurchaseValidationManager.getValidatingState(this.owner).setValue(false);
    }
}
