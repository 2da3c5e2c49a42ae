/*
 * Loads a 300x250 MREC through the InMobi banner view and passes its results to the Appodeal
 * unified MREC callback. It follows the same steps as the banner: build the view, size it from
 * density, disable auto-refresh, attach the Listener, apply the shared extras and load. On success
 * the view itself is handed over without a size, and onDestroy releases it.
 */
package com.appodeal.ads.adapters.inmobi.mrec;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.adapters.inmobi.InmobiNetwork;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public class Inmobi extends UnifiedMrec<InmobiNetwork.RequestParams> {

    @VisibleForTesting
    InMobiBanner inMobiBanner;

    @Override
    public void load(@NonNull Activity activity,
                     @NonNull UnifiedMrecParams unifiedMrecParams,
                     @NonNull InmobiNetwork.RequestParams contentRequestParams,
                     @NonNull UnifiedMrecCallback unifiedMrecCallback) throws Exception {
        ContextWrapper contextWrapper = new ContextWrapper(activity);
        inMobiBanner = new InMobiBanner(contextWrapper, contentRequestParams.placement);
        // 300x250 dp is converted to pixels, so a density of 3.0 gives 900x750 px.
        inMobiBanner.setLayoutParams(new ViewGroup.LayoutParams(
                Math.round(300 * UnifiedAdUtils.getScreenDensity(contextWrapper)),
                Math.round(250 * UnifiedAdUtils.getScreenDensity(contextWrapper))
        ));
        // Auto-refresh stays off, so each ad comes from one explicit load call.
        inMobiBanner.setEnableAutoRefresh(false);
        inMobiBanner.setListener(new Inmobi.Listener(unifiedMrecCallback));
        inMobiBanner.setExtras(InmobiNetwork.RequestParams.extras);
        // The result arrives asynchronously through the listener attached above.
        inMobiBanner.load();
    }

    /**
     * This destroys the SDK view and nulls the field, so a second call does nothing.
     */
    public void onDestroy() {
        if (inMobiBanner != null) {
            inMobiBanner.destroy();
            inMobiBanner = null;
        }
    }

    @VisibleForTesting
    static final class Listener extends BannerAdEventListener {
        private final UnifiedMrecCallback callback;

        Listener(@NonNull UnifiedMrecCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
            // A success that left no child views is reported as InvalidAssets instead of a loaded
            // ad.
            if (inMobiBanner != null && inMobiBanner.getChildCount() != 0) {
                callback.onAdLoaded(inMobiBanner);
            } else {
                callback.onAdLoadFailed(LoadingError.InvalidAssets);
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            // The SDK's message and code are logged, while the reported error is always NoFill.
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
