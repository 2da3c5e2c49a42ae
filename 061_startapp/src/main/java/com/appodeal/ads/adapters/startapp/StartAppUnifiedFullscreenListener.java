/*
 * Adapts StartApp SDK fullscreen ad events to an Appodeal unified fullscreen callback. One
 * instance can serve as load, display and video listener at once, and every event goes to the
 * single callback given at construction. Subclasses may replace the plain load success with
 * processOnReceiveInterstitialAd, which inspects the creative's HTML before reporting.
 */
package com.appodeal.ads.adapters.startapp;

import android.support.annotation.NonNull;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedFullscreenAdCallback;
import com.appodeal.ads.utils.Log;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StartAppUnifiedFullscreenListener<UnifiedAdCallbackType extends UnifiedFullscreenAdCallback>
        implements AdDisplayListener, AdEventListener, VideoListener {

    private final UnifiedAdCallbackType callback;

    public StartAppUnifiedFullscreenListener(@NonNull UnifiedAdCallbackType callback) {
        this.callback = callback;
    }

    /**
     * By default a load is reported as successful without inspecting the creative; subclasses
     * override this to add checks.
     */
    @Override
    public void onReceiveAd(Ad ad) {
        callback.onAdLoaded();
    }

    /**
     * Reads the ad's HTML through a reflected getAdHtml, takes the template name from a marker
     * comment, and reports success only when "name contains video" equals isVideoAd. For example,
     * "<!-- [templateName: video_full] -->" with isVideoAd false gives true XOR false, so the load
     * fails with IncorrectCreative.
     */
    protected final void processOnReceiveInterstitialAd(Ad ad, boolean isVideoAd) {
        try {
            // The cast throws if ad is not a StartAppAd, and getDeclaredMethod searches only the
            // ad's own runtime class, not its superclasses; both failures end in the catch below.
            Class<? extends StartAppAd> adClass = ((StartAppAd) ad).getClass();
            Method method = adClass.getDeclaredMethod("getAdHtml");
            method.setAccessible(true);

            String adHtml = (String) method.invoke(ad);
            String regExp = "<!-- \\[templateName: (.*?)] -->";
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(adHtml);

            if (m.find()) {
                String item = m.group(1);
                boolean isVideoTemplate = item.contains("video");
                if (isVideoTemplate ^ isVideoAd) {
                    callback.onAdLoadFailed(LoadingError.IncorrectCreative);
                } else {
                    callback.onAdLoaded();
                }
            } else {
                // HTML without the marker is reported as no fill, not as an internal error.
                callback.onAdLoadFailed(LoadingError.NoFill);
            }
        } catch (Exception exception) {
            // Any failure here, including a null HTML string reaching the matcher, is logged and
            // still ends the load with InternalError.
            Log.log(exception);
            callback.onAdLoadFailed(LoadingError.InternalError);
        }
    }

    @Override
    public final void onFailedToReceiveAd(Ad ad) {
        // The SDK message is printed only when an ad object is given; NoFill is reported either
        // way.
        if (ad != null) {
            callback.printError(ad.getErrorMessage(), null);
        }
        callback.onAdLoadFailed(LoadingError.NoFill);
    }

    @Override
    public final void adDisplayed(Ad ad) {
        callback.onAdShown();

    }

    @Override
    public final void adNotDisplayed(Ad ad) {
        callback.onAdShowFailed();
    }

    @Override
    public final void adClicked(Ad ad) {
        callback.onAdClicked();
    }

    @Override
    public final void adHidden(Ad ad) {
        callback.onAdClosed();
    }

    @Override
    public void onVideoCompleted() {
        callback.onAdFinished();
    }
}
