package com.appodeal.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/** An ad unit of the config, as networks read it. */
public interface AdUnit {
    @NonNull
    JSONObject getJsonData();

    @Nullable
    Boolean isMuted();

    @Nullable
    String getMediatorName();
}
