// Stand-in for the Pangle SDK (not the real library): the SDK's start. Initialising with an app id
// succeeds; an empty app id fails. No connection is opened.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

public final class PAGSdk {
    private PAGSdk() {
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        if (config.appId != null && !config.appId.trim().isEmpty()) callback.success(); else callback.fail(4000, "app id is empty");
    }

    public static String getSDKVersion() {
        return "6.0.0-stand-in";
    }
}
