package com.appodeal.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/** What an older-form service gets to start: its part of the app's config and the SDK's data. */
public final class ApdServiceInitParams {
    @Nullable
    private final JSONObject jsonData;

    public ApdServiceInitParams(@Nullable JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    @Nullable
    public JSONObject getJsonData() {
        return jsonData;
    }

    @NonNull
    public ApplicationData getApplicationData() {
        return SdkApplicationData.INSTANCE;
    }

    @NonNull
    public DeviceData getDeviceData() {
        return SdkDeviceData.INSTANCE;
    }

    @NonNull
    public UserPersonalData getUserPersonalData() {
        return SdkUserPersonalData.INSTANCE;
    }
}
