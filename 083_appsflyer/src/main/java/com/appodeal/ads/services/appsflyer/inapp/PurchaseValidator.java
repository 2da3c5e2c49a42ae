/*
 * Contract for validating an in-app purchase once initialize has been given a Context and a
 * ConnectorCallback.
 */
package com.appodeal.ads.services.appsflyer.inapp;

import android.content.Context;

import com.appodeal.ads.inapp.InAppPurchase;
import com.appodeal.ads.modules.common.internal.service.ConnectorCallback;
import com.appodeal.ads.modules.common.internal.service.InAppPurchaseValidationResult;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PurchaseValidator {

    void initialize(@NotNull Context context, @NotNull ConnectorCallback callback);

    /**
     * Kotlin suspend-function shape: the result is delivered through the continuation, and the
     * returned Object is the result or a suspension marker.
     */
    @Nullable
    Object validatePurchase(@NotNull InAppPurchase inAppPurchase, @NotNull Continuation<? super InAppPurchaseValidationResult> continuation);

}
