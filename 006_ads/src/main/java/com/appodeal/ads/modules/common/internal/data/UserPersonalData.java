package com.appodeal.ads.modules.common.internal.data;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/** What services may read about the user. */
public interface UserPersonalData {
    String getIfa();

    boolean wasAdIdGenerated();

    @Nullable
    JSONObject getCachedToken();

    @Nullable
    JSONObject getExtraData();

    String getCountry();
}
