// Stand-in for the nexage sourcekit's MRAIDNativeFeatureListener (not the real library).
package org.nexage.sourcekit.mraid;

import android.webkit.WebView;

public interface MRAIDNativeFeatureListener {
    void mraidNativeFeatureCallTel(String url);

    void mraidNativeFeatureCreateCalendarEvent(String eventJSON);

    void mraidNativeFeaturePlayVideo(String url);

    // Callers implement one of the two forms; the stand-in renderers call the two-argument one.
    default void mraidNativeFeatureOpenBrowser(String url) {
    }

    default void mraidNativeFeatureOpenBrowser(String url, WebView webView) {
        mraidNativeFeatureOpenBrowser(url);
    }

    void mraidNativeFeatureStorePicture(String url);

    void mraidNativeFeatureSendSms(String url);
}
