/*
 * Loads one 320x50 banner through the InMobi SDK and passes its results to the Appodeal unified
 * banner callback. load builds the InMobiBanner view, sizes it in pixels from the screen density,
 * turns off auto-refresh, attaches the nested Listener and starts the request. The Listener then
 * reports loaded, failed or clicked. The banner is kept in a field so onDestroy can release it.
 */
package com.appodeal.ads.adapters.inmobi.banner;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.inmobi.InmobiNetwork;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public class Inmobi extends UnifiedBanner<InmobiNetwork.RequestParams> {

    @VisibleForTesting
    InMobiBanner inMobiBanner;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedBannerParams unifiedBannerParams,
                     @NonNull InmobiNetwork.RequestParams contentRequestParams,
                     @NonNull UnifiedBannerCallback unifiedBannerCallback) throws Exception {
        ContextWrapper contextWrapper = new ContextWrapper(activity);
        inMobiBanner = new InMobiBanner(contextWrapper, contentRequestParams.placement);
        // The size is 320x50 dp converted to pixels, so a density of 2.0 gives 640x100 px and 1.5
        // gives 480x75 px.
        inMobiBanner.setLayoutParams(new ViewGroup.LayoutParams(
                Math.round(320 * UnifiedAdUtils.getScreenDensity(contextWrapper)),
                Math.round(50 * UnifiedAdUtils.getScreenDensity(contextWrapper))
        ));
        // With auto-refresh disabled, the SDK does not replace the ad by itself, so a new ad needs
        // another load call.
        inMobiBanner.setEnableAutoRefresh(false);
        inMobiBanner.setListener(new Inmobi.Listener(unifiedBannerCallback));
        // extras is a static field on RequestParams, so every ad type in this adapter sends the
        // same extras.
        inMobiBanner.setExtras(InmobiNetwork.RequestParams.extras);
        // Results arrive later through the listener set above, which is why it is attached before
        // load.
        inMobiBanner.load();
    }

    /**
     * After the first call the field is null, so repeated calls do nothing.
     */
    public void onDestroy() {
        if (inMobiBanner != null) {
            inMobiBanner.destroy();
            inMobiBanner = null;
        }
    }

    @VisibleForTesting
    static final class Listener extends BannerAdEventListener {
        private final UnifiedBannerCallback callback;

        Listener(@NonNull UnifiedBannerCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
            // A reported success with no child views counts as an empty creative and is turned
            // into InvalidAssets. The 320x50 passed on is in dp and matches the layout size.
            if (inMobiBanner != null && inMobiBanner.getChildCount() != 0) {
                callback.onAdLoaded(inMobiBanner, 320, 50);
            } else {
                callback.onAdLoadFailed(LoadingError.InvalidAssets);
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            // The SDK's message and code are only logged, and every failure goes out as NoFill.
            if (inMobiAdRequestStatus != null) {
                callback.printError(inMobiAdRequestStatus.getMessage(), inMobiAdRequestStatus.getStatusCode());
            }
            callback.onAdLoadFailed(LoadingError.NoFill);
        }

        @Override
        public void onAdClicked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
            callback.onAdClicked();
        }
    }
}
