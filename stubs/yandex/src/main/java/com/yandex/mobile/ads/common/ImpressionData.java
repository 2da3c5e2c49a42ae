// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): what an impression earned, as JSON.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
    String getRawData();
}
