package com.appodeal.ads;

import androidx.annotation.Nullable;

/** What the SDK knows of one ad unit it loads. */
public interface AdObjectInfo extends AdUnit {
    String getId();

    boolean isPrecache();

    boolean shouldUseExactEcpm();

    boolean shouldGetNetworkEcpm();

    int getStatus();

    double getEcpm();

    long getExpTime();

    int getLoadingTimeout();

    boolean isAsync();

    long getImpressionInterval();

    @Nullable
    Object getRequestResult();

    @Nullable
    String getAdUnitName();
}
