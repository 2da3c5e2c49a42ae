// Stand-in for the Mintegral SDK (not the real library): the SDK. Initialising always succeeds.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public final class MBridgeSDK {
    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        if (listener != null) listener.onInitSuccess();
    }

    public void preload(Map<String, Object> properties) {
    }
}
