package com.appodeal.ads;

/** The older services' name for the SDK's {@link com.appodeal.ads.modules.common.internal.data.ApplicationData}. */
public interface ApplicationData extends com.appodeal.ads.modules.common.internal.data.ApplicationData {
}
