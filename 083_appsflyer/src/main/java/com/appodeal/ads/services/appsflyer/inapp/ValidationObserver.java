package com.appodeal.ads.services.appsflyer.inapp;

import androidx.annotation.Nullable;

/** Gets AppsFlyer's answer to the purchase being validated. */
public interface ValidationObserver {
    void onSuccess();

    void onFailure(@Nullable String message);
}
