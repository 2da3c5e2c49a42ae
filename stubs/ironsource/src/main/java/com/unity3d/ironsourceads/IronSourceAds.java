// Stand-in for the ironSource SDK (not the real SDK): init succeeds unless the app key is blank.
package com.unity3d.ironsourceads;

import android.content.Context;

import com.ironsource.mediationsdk.IronSourceInitAccess;
import com.ironsource.mediationsdk.logger.IronSourceError;

public final class IronSourceAds {
    private IronSourceAds() {
    }

    public static void init(Context context, String appKey, InitListener listener) {
        if (appKey == null || appKey.trim().isEmpty()) {
            listener.onInitFailed(new IronSourceError(IronSourceError.ERROR_CODE_INIT_FAILED, "App key is empty"));
            return;
        }
        IronSourceInitAccess.setInitialized();
        listener.onInitSuccess();
    }
}
