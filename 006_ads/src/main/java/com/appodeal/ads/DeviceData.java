package com.appodeal.ads;

/** The older services' name for the SDK's {@link com.appodeal.ads.modules.common.internal.data.DeviceData}. */
public interface DeviceData extends com.appodeal.ads.modules.common.internal.data.DeviceData {
}
