// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): an impression's data; the stand-in passes none.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
